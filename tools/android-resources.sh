#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks each AAR's classes onto the classpath (target/classes), makes R
# for the app and for each AAR package with Debian's aapt, and writes the resources apk and the test_config.properties
# through which Robolectric reads them.
set -euo pipefail
root=$(pwd)
t="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    # Debian's aapt (Android 10) reads <id name=".."/> only as <item type="id" name=".."/>.
    [ -d "$dir/res/values" ] && sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
    # ...and an @id/ that a layout names before declaring it only as @+id/.
    # ...and an @id/ that a layout names before declaring it only as @+id/; constraintlayout 1.1.3 (the newest
    # whose attributes it reads) has no barrierMargin.
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' -e '/barrierMargin/d' {} + 2>/dev/null || true
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# AARs that only the tests use go onto the test classpath.
for aar in "$t"/aars-test/*.aar; do
  if [ ! -f "$t/aars/$(basename "$aar")" ]; then
    unzip -qo "$aar" classes.jar -d "$t/aar-test" && unzip -qo "$t/aar-test/classes.jar" -d "$t/test-classes"
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -A "$root/src/main/assets" "${res[@]}" -I "$framework" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" ${extra:+--extra-packages "$extra"}
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.example.colorbook
PROPS
