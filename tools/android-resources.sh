#!/bin/sh
# Run by the Maven build (generate-sources), from the project root.
# Unpacks the AARs that maven-dependency-plugin copied into target/aars: the classes of each runtime
# AAR go to target/classes, those of each test-only AAR to target/test-classes. Then Debian's aapt
# compiles the manifest and the resources (the app's first, so they win) into target/app.ap_, which
# Robolectric loads, and writes R for the app and for every AAR package to target/generated-sources/r.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res="-S src/main/res"
packages=""
for aar in $T/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    out=$T/test-classes
    if [ -f "$T/aars/main/$name.aar" ]; then
        out=$T/classes
        if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" -x 'META-INF/*'; fi
    done
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/app.ap_
