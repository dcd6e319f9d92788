#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes into target/classes, their res/ for aapt), compiles all
# resources with aapt into target/resources.ap_, writes R for the app and every AAR package, and
# points Robolectric at the result through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" \
         "$target/generated-test-resources/com/android/tools"
res_args=(-S src/main/res)
[ -d stubs/res ] && res_args+=(-S stubs/res)
packages=com.chad.library
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$pkg"
    fi
done
# AARs that only the tests use (androidx.test): their classes go to the test classpath.
mkdir -p "$target/test-classes"
for aar in "$target"/test-aars/*.aar; do
    [ -e "$target/aars/$(basename "$aar")" ] && continue
    unzip -q -o -j "$aar" classes.jar -d "$target/test-aar" && mv "$target/test-aar/classes.jar" "$target/test-aar/$(basename "$aar").jar"
    unzip -q -o "$target/test-aar/$(basename "$aar").jar" -d "$target/test-classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
    -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
{
    echo "android_resource_apk=$PWD/$target/resources.ap_"
    echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
    echo "android_custom_package=com.dalredex.trainingattention2"
} > "$target/generated-test-resources/com/android/tools/test_config.properties"
