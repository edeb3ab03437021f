#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes on the class path (target/classes, test-only ones in
# target/test-classes), runs aapt for R.java and the resource apk, and writes Robolectric's test config.
set -euo pipefail
target=$1; framework=$2
unpack() { # $1 aar folder, $2 classes folder
    for aar in "$target/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar-unpacked/$1/$(basename "$aar" .aar)"
        [ -f "$dir/.done" ] && continue
        rm -rf "$dir"; mkdir -p "$dir" "$2"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
        done
        touch "$dir/.done"
    done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

res_args=(-S src/main/res); packages=()
for dir in "$target"/aar-unpacked/main/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
done
gen="$target/aapt-gen"; rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$target/resources.ap_"
# Copy only the R files that changed, so that an unchanged build does not recompile them.
(cd "$gen" && find . -name R.java) | while read -r f; do
    mkdir -p "$(dirname "$target/generated-sources/r/$f")"
    cmp -s "$gen/$f" "$target/generated-sources/r/$f" || cp "$gen/$f" "$target/generated-sources/r/$f"
done

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zalvolin.home.lexianyu
PROPS
