#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that the dependency plugin copied, puts
# their classes on the class path (target/classes, test AARs in target/test-classes), makes R
# with Debian's aapt for the app, each AAR's package and com.ralvira.camera, and writes the
# test config that points Robolectric at the aapt-built resources.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
out=$top/target

rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

res=(-S src/main/res)
pkgs=com.ralvira.camera
unpack() { # aar, classes dir, whether its res go to aapt
    local dir=$out/aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ "$3" = yes ] && [ -f "$dir/AndroidManifest.xml" ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
    return 0
}
for aar in "$out"/aars/*.aar; do unpack "$aar" "$out/classes" yes; done
for aar in "$out"/aars-test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$out/test-classes" no; done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -m -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages "$pkgs" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.pd.pdread
EOF
