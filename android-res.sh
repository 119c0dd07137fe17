#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars/<scope> (see pom.xml): their classes.jar (and
# libs/*.jar) go into target/classes or target/test-classes; for the main scope aapt then makes R.java
# for the app and for every library that has resources, and the resource APK that Robolectric reads.
# Usage: android-res.sh main|test <path of the jar tool>
set -euo pipefail
scope=$1 jar=$2
cd "$(dirname "$0")/target"
out=$([ "$scope" = main ] && echo classes || echo test-classes)
mkdir -p "$out" "aar/$scope"
for a in aars/$scope/*.aar; do
  name=$(basename "$a" .aar) dir="aar/$scope/$name"
  [ -d "$dir" ] && continue
  mkdir -p "$dir" && (cd "$dir" && "$jar" xf "../../../$a")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && "$jar" xf "../$j" && rm -rf META-INF)
  done
done
[ "$scope" = main ] || exit 0
res=() pkgs=()
for dir in aar/main/*; do
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F app-res.apk
