/*
 * Serializable data holder with Lombok-generated getters and setters; duration is a Byte, limited
 * to -128 through 127, and the boxed fields may be null.
 */
package com.nornedor.plus.info.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class OnceTimerOffRecord
        implements
        Serializable {

    private static final long
            serialVersionUID = 5166338529691667498L;
    private String nssid;
    private String ossid;
    private String mac;
    private Byte duration;
    private Long setTime;
    private Long offTime;
    private Long userId;
    private boolean enabled;

}
