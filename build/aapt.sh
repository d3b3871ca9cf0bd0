#!/usr/bin/env bash
# Build helper, run by pom.xml in generate-sources: unpacks the AARs ($1 the app's, $2 the tests'),
# puts their classes on the class path, makes R and the resource APK from src/main/res and the app's
# AARs with Debian's aapt, and tells Robolectric where the manifest and the resources are.
set -euo pipefail
t=$PWD/target
res=(-S src/main/res)
packages=
unpack() { # the AAR, where its classes go; leaves its folder in d
    d=$t/aar/$(basename "$1" .aar)
    mkdir -p "$d" "$2"
    unzip -qo "$1" -d "$d"
    unzip -qo "$d/classes.jar" -d "$2"
}
for aar in ${1//:/ }; do
    unpack "$aar" "$t/classes"
    [ ! -d "$d/res" ] || res+=(-S "$d/res")
    packages+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"):
done
for aar in ${2//:/ }; do unpack "$aar" "$t/test-classes"; done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" "${res[@]}" --extra-packages "${packages%:}"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.nordenix.android.EasyNFC
END
