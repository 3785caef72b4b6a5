#!/usr/bin/env bash
# Compiles the whole tree (src/main/java but the A.N.java pieces, stubs/, aapt's R) outside the
# Maven build's closed list, and lists what is still missing.
#   scripts/whole-tree.sh [OUT]      (OUT defaults to target/whole-tree; run `mvn -q -DskipTests package` once first)
# Writes OUT/errors.txt (javac's output) and prints the counts of the symbols javac could not find.
set -u
cd "$(dirname "$0")/.."
OUT=${1:-target/whole-tree}
rm -rf "$OUT/classes"; mkdir -p "$OUT/r" "$OUT/classes"
[ -d target/aar ] || { echo "run 'mvn -q -DskipTests package' first (it unpacks the AARs)"; exit 2; }
[ "$(ls target/aar)" = "$(ls "$OUT/aar" 2>/dev/null)" ] || { rm -rf "$OUT/aar" "$OUT/cp.txt"; cp -r target/aar "$OUT/aar"; }
[ -s "$OUT/cp.txt" ] || mvn -q -o dependency:build-classpath -Dmdep.outputFile="$(realpath "$OUT")/cp.txt" >/dev/null
CP="$(cat "$OUT/cp.txt")"
for j in "$OUT"/aar/*/classes.jar "$OUT"/aar/*/libs/*.jar; do [ -f "$j" ] && CP="$CP:$j"; done
RES=""
for d in "$OUT"/aar/*/res; do RES="$RES -S $d"; done
PKGS=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$OUT"/aar/*/AndroidManifest.xml | tr '\n' ':')
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -S target/apklib/pulltorefresh/res -J "$OUT/r" \
  --custom-package com.solvito.wantiku \
  --extra-packages "${PKGS}com.solvito.zhukuai:com.baidu.fsg.api:com.gensee.rtlib:com.umeng.umzid:com.ant.liao:com.handmark.pulltorefresh.library" \
  > "$OUT/aapt.txt" 2>&1 || { echo "aapt failed:"; tail -20 "$OUT/aapt.txt"; }
find "$OUT/r" -name Manifest.java -delete
{ find src/main/java stubs -name '*.java' 2>/dev/null | grep -Ev '\.[0-9]+\.java$'; find "$OUT/r" target/apklib/pulltorefresh/src -name '*.java'; } > "$OUT/files.txt"
javac -J-Xmx4g -nowarn -encoding UTF-8 -proc:none -Xmaxerrs 200000 -d "$OUT/classes" -cp "$CP" \
  --release 17 @"$OUT/files.txt" > "$OUT/errors.txt" 2>&1
echo "errors: $(grep -c ': error:' "$OUT/errors.txt")   files with errors: $(grep ': error:' "$OUT/errors.txt" | cut -d: -f1 | sort -u | wc -l) of $(wc -l < "$OUT/files.txt")"
echo "most missing symbols:"
grep -E '^ +symbol: ' "$OUT/errors.txt" | sed 's/^ *symbol: *//' | sort | uniq -c | sort -rn | head -${TOP:-40}
