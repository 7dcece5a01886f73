/*
 * Stand-in backend server, account endpoints: a plain stand-in for the real server's log-in,
 * current user, log-out, sign-up and password recovery (FirstLoginActivity, SplashActivity's
 * CurrentUserTask, SignOutConfirmDialog, SignupActivity, the reset screens).
 */
package stubs.server;

import stubs.server.Http.Reply;
import stubs.server.Http.Router;
import stubs.server.State.Device;
import stubs.server.State.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthRoutes {

    static void register(StandInServer srv, Router r) {
        State st = srv.state();

        // form: username (the e-mail), password, remember-me, isServer, device-id, firebase-token, os_type, isDebug
        r.on("POST", "/j_spring_security_check", false, q -> {
            User u = st.userByLogin(q.p("username"));
            if (u == null || !u.password.equals(q.p("password")))
                return Reply.status(401, State.obj("status", 401, "error", "Bad credentials"));
            u.phoneId = q.p("device-id");
            if (q.p("firebase-token") != null) u.firebaseToken = q.p("firebase-token");
            String session = State.token();
            st.sessions.put(session, u.id);
            Reply rep = Reply.json(statusList(u));
            rep.setCookies.add(StandInServer.sessionCookie(session));
            if ("true".equalsIgnoreCase(q.p("remember-me"))) {
                String remember = State.token();
                st.rememberMe.put(remember, u.id);
                rep.setCookies.add(StandInServer.rememberCookie(remember));
            }
            return rep;
        });

        r.on("GET", "/user/currentUserId", false, q ->
                q.user == null ? Reply.code(-1) : Reply.code(0, q.user.id));

        r.on("*", "/logout", false, q -> {
            Map<String, String> c = StandInServer.cookies(q.header("cookie"));
            st.sessions.remove(c.get("JSESSIONID"));
            st.rememberMe.remove(c.get("REMEMBER-ME"));
            if (q.user != null) {
                // the remember-me tokens of this user go with the session (as a persistent-token log-out does)
                st.rememberMe.values().removeIf(id -> id == q.user.id);
                st.sessions.values().removeIf(id -> id == q.user.id);
            }
            return Reply.text("");
        });

        // form: username, fullname, address, password, phone, email, adminPassword, countryState, country, isDebug, token
        r.on("POST", "/user/signup", false, q -> {
            String username = q.need("username"), email = q.need("email");
            for (User o : st.users) if (o.username.equalsIgnoreCase(username)) return Reply.result(-13, "username exists");
            for (User o : st.users) if (o.email.equalsIgnoreCase(email)) return Reply.result(-14, "email exists");
            User u = new User();
            u.id = (int) st.nextId();
            u.username = username;
            u.fullName = q.p("fullname") == null ? username : q.p("fullname");
            u.email = email;
            u.password = q.need("password");
            u.phone = q.p("phone");
            u.address = q.p("address");
            u.country = q.p("country");
            u.countryState = q.p("countryState");
            for (State.Country c : st.countries) if (c.name.equalsIgnoreCase(u.country)) u.countryId = c.id;
            st.fillDefaults(u);
            st.users.add(u);
            StandInServer.log("signed up " + email + " (user " + u.id + ")");
            return Reply.result(0, u.id);
        });

        // form: email -> a reset code "sent by mail" (logged here and kept in the state)
        r.on("POST", "/user/requestRecoverPassword", false, q -> {
            User u = st.userByLogin(q.need("email"));
            if (u == null) return Reply.result(14, "email does not exist");
            u.resetCode = String.format("%06d", new SecureRandom().nextInt(1000000));
            StandInServer.log("password reset code for " + u.email + ": " + u.resetCode);
            return Reply.result(0, null);
        });

        // form: email, code, password
        r.on("POST", "/user/resetPassword", false, q -> {
            User u = st.userByLogin(q.need("email"));
            if (u == null || u.resetCode == null || !u.resetCode.equals(q.need("code").trim()))
                return Reply.result(-1, "wrong code");
            u.password = q.need("password");
            u.resetCode = null;
            return Reply.result(0, null);
        });
    }

    /** List of dto.DeviceStatusSetPointCurrentStatus of the user's devices (login and /dev/deviceStatusSetPointCurrentStatus). */
    static List<Object> statusList(User u) {
        List<Object> list = new ArrayList<>();
        for (Device d : State.controllable(u)) list.add(State.statusSetPointJson(u, d));
        return list;
    }
}
