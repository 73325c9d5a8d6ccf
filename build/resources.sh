#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar and links their resources with the app's:
# Debian's aapt writes R for com.bellatec.cj and for each library package, and target/resources.ap_.
set -euo pipefail
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res=()
packages=()
for aar in target/aar/main/*.aar target/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -d "$out/$name" ] && continue
    unzip -q "$aar" -d "$out/$name"
    # The app's own AARs go on the main class path, Robolectric's only on the tests'.
    classes=target/test-classes
    if [ -f "target/aar/main/$name.aar" ]; then
        classes=target/classes
        [ -d "$out/$name/res" ] && res+=(-S "$out/$name/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$name/AndroidManifest.xml")")
    fi
    [ -f "$out/$name/classes.jar" ] && unzip -q -o "$out/$name/classes.jar" -d "$classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
