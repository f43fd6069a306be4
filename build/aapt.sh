#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aar: their classes join target/classes
# (test-scope ones target/test-classes), and their res/ dirs and packages go to aapt, which makes
# R for the app and each library, and the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar-x
res=(); pkgs=()
for aar in $(find $t/aar -name '*.aar' | sort); do
  name=$(basename "$aar" .aar); dir=$t/aar-x/$name
  case "$aar" in */test/*) out=$t/test-classes;; *) out=$t/classes;; esac
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d $out -x 'META-INF/*' || [ $? = 11 ]; }
  done
  [ "$out" = $t/test-classes ] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
