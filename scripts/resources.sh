#!/bin/sh
# Build step (run by Maven in generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aar/libs, puts their classes into target/classes,
# and makes R for the app, its module packages and every AAR, plus target/resources.ap_, with aapt.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar/x $T/classes $T/generated-sources/r
RES=""
PKGS="com.tencent.wegame.core:com.tencent.wegame.publish:com.tencent.wegame.main:com.tencent.wegame.main.feeds:com.tencent.wegame.moment:com.tencent.wegame.individual:com.tencent.wegame.livestream:com.tencent.wegame.mediapicker:com.tencent.wegame.photogallery:com.tencent.wegame.video"
for a in $T/aar/libs/*.aar; do
  d=$T/aar/x/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  fi
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $RES $ASSETS -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_ --extra-packages "$PKGS"
