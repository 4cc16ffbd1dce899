#!/usr/bin/env bash
# Android part of the Maven build (called by pom.xml at generate-sources):
# unpacks the AAR dependencies (classes into target/classes, res for aapt), makes R with Debian's aapt,
# runs protoc (lite) on src/main/proto, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-unpacked $T/generated-sources/r $T/generated-sources/proto $T/test-classes/com/android/tools

# AARs: each unpacked once; their classes.jar and libs/*.jar into target/classes
for aar in $T/aar/*.aar; do
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    done
done

# R for the app, the live module and every AAR package
if [ -f src/main/AndroidManifest.xml ]; then
    res=(-S src/main/res)
    pkgs=com.teltevex.wdyc_live
    for d in $T/aar-unpacked/*; do
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            res+=(-S "$d/res")
            pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
        fi
    done
    mkdir -p src/main/assets
    aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
        -A src/main/assets --extra-packages "$pkgs" \
        -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
    cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.privivo.cloudclass
PROPS
fi

# protobuf-lite
if ls src/main/proto/*.proto >/dev/null 2>&1; then
    protoc -Isrc/main/proto --java_out=lite:$T/generated-sources/proto src/main/proto/*.proto
fi

# class path for compiling single files by hand
echo "$PWD/$T/classes:$(cat $T/jars.txt)" > $T/classpath.txt
