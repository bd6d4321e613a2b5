#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes on the
# compiler's class path (target/classes) and has Debian's aapt make R for the app and every AAR package.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r
RES=()
PKGS=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  name=$(basename "$d")
  if [ -f "$d/classes.jar" ] && [ "$name" != androidx.test.monitor ]; then
    unzip -q -o "$d/classes.jar" -d $T/classes
  elif [ -f "$d/classes.jar" ]; then
    # test-only (Robolectric's instrumentation registry): onto the test compiler's class path
    mkdir -p $T/test-classes
    unzip -q -o "$d/classes.jar" -d $T/test-classes
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" --auto-add-overlay \
  ${EXTRA:+--extra-packages "$EXTRA"} -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
rm -f $T/generated-sources/r/com/welsario/wxy/Manifest.java $T/generated-sources/r/com/welsario/wxy/BuildConfig.java
