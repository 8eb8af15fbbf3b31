#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) as:  main-sources.sh <basedir> <buildDir>
# Copies src/main/java to <buildDir>/main-src, less the files and folders that tools/excluded.txt names
# (paths relative to src/main/java, globs allowed): the code that does not compile yet. kotlinc and javac
# compile <buildDir>/main-src.
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$2/main-src
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
cd "$OUT"
n=0
while read -r line; do
  line=${line%%#*}; line=${line%"${line##*[![:space:]]}"}
  [ -z "$line" ] && continue
  for p in $line; do [ -e "$p" ] && { rm -rf "$p"; n=$((n+1)); }; done
done < "$BASE/tools/excluded.txt"
echo "main-sources: $(find . -type f | wc -l) files to compile, $n excluded paths (tools/excluded.txt)"
