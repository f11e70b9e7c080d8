#!/usr/bin/env bash
# Run by the build (generate-sources) in target/: unpacks each AAR that copy-dependencies put in aars/,
# puts its classes in classes/, and runs aapt over the app's res and each AAR's res for R (r/) and the
# resource apk that Robolectric reads (resources.ap_).
set -e
rm -rf aar r
mkdir -p aar classes r
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  --extra-packages "${P#:}" -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_
