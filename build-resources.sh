#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the main or test class path, then has aapt make R and the
# resource apk that Robolectric loads. $1: the framework-res.apk to link against.
set -e
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for f in $T/aar-test/*.aar; do
  n=$(basename $f .aar)
  out=$T/classes; [ -f $T/aar-main/$n.aar ] || out=$T/test-classes
  unzip -qo $f -d $T/aar/$n
  for j in $T/aar/$n/classes.jar $T/aar/$n/libs/*.jar; do
    # exit 11: a jar with nothing outside META-INF
    [ ! -f $j ] || unzip -qo $j -x 'META-INF/*' -d $out || [ $? = 11 ]
  done
done
# Library resources, dependents before their dependencies (the first -S wins), and their R packages.
S=""
for a in uk.co.chrisjenx.calligraphy com.android.support.design com.android.support.appcompat-v7 \
    com.android.support.recyclerview-v7 com.android.support.cardview-v7 com.android.support.transition \
    com.android.support.coordinatorlayout com.android.support.support-media-compat com.android.support.support-compat; do
  S="$S -S $T/aar/$a/res"
done
P=uk.co.chrisjenx.calligraphy:android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview
P=$P:android.support.v7.cardview:android.support.transition:android.support.coordinatorlayout
P=$P:android.support.mediacompat:android.support.compat
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res $S \
  --custom-package in.welratec.ptrack --extra-packages $P -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=in.welratec.ptrack\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
