#!/bin/bash
# Compiles the AARs' res and src/main/res with Debian's aapt2 into R.java (package app.chat.widget),
# target/resources.ap_ and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; O=$T/aapt2
rm -rf "$O" "$T/generated-sources/r" && mkdir -p "$O/flat" "$O/unz" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"
R=(); PKGS=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$O/unz/$n"; mkdir -p "$d"
  unzip -qo "$a" 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2); [ -n "$p" ] && PKGS+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$O/flat/$n.flata"; R+=(-R "$O/flat/$n.flata")
  fi
done
aapt2 compile --dir src/main/res -o "$O/flat/app.flata"
# every input as an overlay (-R), app last so it wins
aapt2 link -o "$T/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${R[@]}" -R "$O/flat/app.flata" --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
P
