#!/bin/bash
# Unpacks the support libraries' AARs, puts their classes on the class path and makes R and the resource package with aapt.
set -e
cd "$(dirname "$0")"
t=target res=(-S src/main/res) pkgs=()
for aar in $t/aars/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; fi  # 11: nothing but META-INF
  [ -d "$d/res" ] && res+=(-S "$d/res") && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --custom-package com.android.tiku.architect -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
