#!/usr/bin/env bash
# Android build step for Maven (no Android SDK here): unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the class path (main ones into target/classes, test ones into
# target/test-aar-classes), then runs Debian's aapt over the app's and the AARs' resources to make
# R.java and target/resources.ap_ for Robolectric.
set -euo pipefail
target=$1 gen=$2 framework=$3
mkdir -p "$target/classes" "$target/test-aar-classes" "$gen"
res=() packages=()
unpack() { # aar, folder its classes go to
  local dir=${1%.aar}
  rm -rf "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do unpack "$aar" "$target/test-aar-classes"; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
