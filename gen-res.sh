#!/bin/bash
# Unpacks the AARs (classes onto the class path, res/ to aapt) and makes R and the binary resources
# with Debian's aapt; writes the config by which Robolectric finds them.
set -e
cd "$(dirname "$0")"
T=${1:-$PWD/target}
# R ids are final and inlined: every build compiles afresh against the new R
rm -rf "$T/aar-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
mkdir -p "$T/aar-res" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
    name=$(basename "$aar" .aar)
    d="$T/aar-res/$name"
    [ -d "$d" ] && continue
    unzip -qo "$aar" -d "$d"
    out="$T/classes"
    [ -f "$T/aar/$name.aar" ] || out="$T/test-classes"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
    [ "$out" = "$T/classes" ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt 1 reads no <id name="x"/>
        find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.core ]; then
        pkgs+=("$pkg")
    fi
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -A src/main/assets -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=app.pelvivex.song
CONF
