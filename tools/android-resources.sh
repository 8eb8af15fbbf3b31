#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) as:  android-resources.sh <basedir> <buildDir>
#  1. unpacks each AAR that maven-dependency-plugin copied to <buildDir>/aars (once per AAR version)
#  2. extracts its classes.jar and libs/*.jar into <buildDir>/classes (=> compile, test and exec class paths)
#  3. rewrites AAPT2-only syntax in the library res (tools/aapt1-compat.pl), then runs Debian's aapt (v1)
#     over src/main/res + every library res/ -> <buildDir>/resources.ap_ and <buildDir>/R.txt
#     in two passes: the first lists what the build ships, tools/pin-ids.py then pins (public.xml) the ids
#     that the committed R classes give, the second writes the resource APK
#  4. writes R.java for the app package and for each library package (its AAR R.txt symbols, the
#     ids from R.txt) into <buildDir>/generated-sources/r (tools/gen-r.pl); where the sources commit some
#     of a package's R types, the others are written as top-level R$<type> classes
#  5. writes com/android/tools/test_config.properties so Robolectric loads that resource APK
# Needs: apt-get install aapt android-framework-res unzip (perl comes with Debian)
set -euo pipefail
BASE=$(cd "$1" && pwd)
T=$(mkdir -p "$2" && cd "$2" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
U=$T/aar-unpacked          # one folder per AAR
CLASSES=$T/classes
GEN=$T/generated-sources/r
APK=$T/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$U" "$CLASSES"

unz() { unzip -qq -o "$@" 2>/dev/null || [ $? -eq 11 ]; }   # 11 = an -x pattern matched nothing

res_args=(); r_specs=()
app_pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
for aar in "$T"/aars/*.aar; do
  d=$U/$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unz "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unz "$j" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
    done
    [ -d "$d/res" ] && perl "$BASE/tools/aapt1-compat.pl" "$d/res"
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -s "$d/R.txt" ] && r_specs+=("$pkg=$d/R.txt")
done

# API 30-35 framework symbols (android:attr/lStar, android:color/system_*...) as a 2nd "android" package
"$AAPT" package -f -x -M "$BASE/tools/framework-ext/AndroidManifest.xml" -S "$BASE/tools/framework-ext/res" -F "$T/framework-ext.apk"
# app res, copied so that the same AAPT2->aapt1 rewrite applies to it
rm -rf "$T/app-res"; mkdir -p "$T/app-res"
[ -d "$BASE/src/main/res" ] && cp -r "$BASE/src/main/res/." "$T/app-res/"; perl "$BASE/tools/aapt1-compat.pl" "$T/app-res"
rm -rf "$GEN" "$T/aapt-r" "$T/pass1"; mkdir -p "$GEN" "$T/aapt-r" "$T/pass1"
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
# first pass: which resources the build ships; then pin the ids that the committed R classes give them
"$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -S "$T/app-res" "${res_args[@]}" \
  -I "$FRAMEWORK" -I "$T/framework-ext.apk" -J "$T/pass1" --output-text-symbols "$T/pass1" \
  > "$T/aapt.log" 2>&1 || { grep -v 'ResourceType W' "$T/aapt.log" >&2; exit 1; }
committed=$(python3 "$BASE/tools/pin-ids.py" "$T/pass1/R.txt" "$T/app-res/values" "$BASE/src/main/java" "$U"/*/)
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$T/app-res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -I "$T/framework-ext.apk" -F "$APK" -J "$T/aapt-r" --output-text-symbols "$T" \
  > "$T/aapt.log" 2>&1 || { grep -v 'ResourceType W' "$T/aapt.log" >&2; exit 1; }
grep -v -e 'ResourceType W' -e 'Package not found for resource #0101' "$T/aapt.log" >&2 || true
swap=$(sed -n 's/^swap://p' <<< "$committed")
[ -n "$swap" ] && python3 "$BASE/tools/swap-types.py" "$APK" "$T/R.txt" ${swap/,/ }

# R classes: the app's (all symbols) + each library's own symbols, all with the ids aapt just assigned.
# Sources that already carry a package's R.java win (package skipped); top-level R$<type>.java files in the
# sources (binary name pkg.R$<type>) make gen-r leave out just that nested type, to avoid duplicate classes.
r_specs=("$app_pkg=-" "${r_specs[@]}")
keep=()
for spec in "${r_specs[@]}"; do
  p=${spec%%=*}; pd=$BASE/src/main/java/${p//.//}
  own=$(sed -n "s/^$p://p" <<< "$committed")
  if [ -n "$own" ] && [ "$p" = "$app_pkg" ]; then echo "R for $p comes from the sources" >&2; continue; fi
  [ -n "$own" ] && { echo "R for $p: types $own come from the sources, the others are written as R\$<type>" >&2; spec="$spec!$own"; }
  keep+=("$spec")
done
perl "$BASE/tools/gen-r.pl" "$T/R.txt" "$GEN" "${keep[@]}"
# Compiled here as well: a library class file that javac reads may name R$<type> as a member of the committed R,
# and javac then writes no class file for the top-level R$<type> of that name (seen with leanback's R$styleable).
javac -nowarn -d "$CLASSES" $(find "$GEN" -name '*.java')

mkdir -p "$CLASSES/com/android/tools"
cat > "$CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_pkg
PROPS
