#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts that Maven has no plugin for:
#  - unpacks the AARs that copy-dependencies put in target/aars/files: their jars go into target/classes
#    (on javac's, kotlinc's and surefire's class path), their res next to the app's; test-only AARs
#    (target/aars/test-files) into target/test-classes;
#  - rewrites library res made for aapt2 into what Debian's aapt1 accepts;
#  - runs aapt: R.java into target/generated-sources/aapt, target/resources.ap_ for Robolectric;
#  - gives each library package an R whose inner classes extend the app's R (no final), so library code
#    finds its ids in the one merged table;
#  - writes Robolectric's test_config.properties.
# Usage: android-resources.sh <framework-res.apk>
set -euo pipefail
framework=$1
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
aars=$target/aars
gen=$target/generated-sources/aapt
app_package=com.nornedor.plus.info

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf "$aars/x" "$aars/res" "$gen"
mkdir -p "$aars/x" "$aars/res" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$aars"/files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/x/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        cp -r "$dir/res" "$aars/res/$name"
        res_args+=(-S "$aars/res/$name")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages+=("$package")
    fi
done

# test-only AARs (androidx.test) have classes only: they go on the test class path
for aar in "$aars"/test-files/*.aar; do
    [ -f "$aar" ] || continue
    dir=$aars/x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$target/test-classes"
done

# aapt1 rewrites: <id name="x"/> items, format= on android: attrs in declare-styleable
find "$aars/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g;
    s{<attr\s+format="[^"]*"\s+(name="android:[^"]*")}{<attr $1}g;'
# ids used as @id/x before their @+id/x are declared up front
mkdir -p "$aars/res/_ids/values"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$base/src/main/res" "$aars/res" --include='*.xml' 2>/dev/null \
        | sed 's/.*id\///' | sort -u | sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$aars/res/_ids/values/ids.xml"

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -S "$aars/res/_ids" \
    -J "$gen" --output-text-symbols "$target" -F "$target/resources.ap_"

app_r=$gen/${app_package//.//}/R.java
sed -i 's/public static final class/public static class/' "$app_r"
types=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' "$app_r")
for package in $(printf '%s\n' "${packages[@]}" | sort -u); do
    # androidx.cardview.R is checked in (src/main/java); the app's own R is the table itself
    if [ "$package" = "$app_package" ] || [ -f "$base/src/main/java/${package//.//}/R.java" ]; then
        continue
    fi
    mkdir -p "$gen/${package//.//}"
    {
        echo "package $package;"
        echo "public final class R {"
        for type in $types; do
            echo "    public static class $type extends $app_package.R.$type {}"
        done
        echo "}"
    } > "$gen/${package//.//}/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
EOF
