#!/bin/sh
# Unpacks the AAR dependencies (their classes onto the class path, their res/ for aapt) and runs
# Debian's aapt to make R.java and the resource table that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
out=target/aar
mkdir -p target/classes target/generated-sources/r
pkgs="com.fenlevo.receiptcapture:com.talvato.android.quinoa.lib"
res=""
for aar in $out/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ]; then res="$res -S $d/res"; pkgs="$pkgs:$p"; fi
done
aapt package -f --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" \
  -m -J target/generated-sources/r -F target/resources.ap_
