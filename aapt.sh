#!/bin/sh
# Run by Maven (generate-sources) after maven-dependency-plugin has copied every AAR to target/aar/.
# Each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, its res/ becomes an aapt
# overlay and its manifest package goes to --extra-packages. Debian's aapt then writes R.java for the
# app and every library, and target/resources.ap_ (resources, binary manifest, assets) for Robolectric.
set -e
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null 2>&1 || [ ! -f $FW ]; then
  echo "aapt.sh: installing Debian packages aapt android-framework-res" >&2
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >&2
fi
B=$(pwd)/target
x() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
rm -rf "$B/aar-x" "$B/generated-sources/r"
mkdir -p "$B/aar-x" "$B/generated-sources/r" "$B/classes"
S= P=
for aar in "$B"/aar/*.aar; do
  d=$B/aar-x/$(basename "$aar" .aar)
  x "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && x "$j" "$B/classes"
  done
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
P=$(echo $P | tr ' ' '\n' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$P" \
  -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I $FW -J "$B/generated-sources/r" -F "$B/resources.ap_"
rm -rf "$B/aar"
