#!/usr/bin/env bash
# Android glue for a plain-Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:build-classpath
# wrote the ordered AAR lists. Usage: android-prepare.sh <project.basedir> <project.build.directory>
#
#  1. unpacks every AAR once (target/android/aar/<name>/)
#  2. puts the classes of main-scope AARs (classes.jar + libs/*.jar) into target/classes and of
#     test-only AARs into target/test-classes, so javac, kotlinc and surefire see them with no
#     extra class-path configuration
#  3. makes the AAR res/ folders compilable by Debian's aapt (v1) against API-29 framework-res:
#     - drops resource folders qualified -v30 and above (they need API 30+ framework resources)
#     - <id name="x"/> (aapt2 shorthand) becomes <item type="id" name="x"/>
#     - drops format="..." from styleable entries that name an android: attr (aapt1 reads that
#       as a redefinition: "Attribute android:translationX has already been defined")
#     - <dimen name="x">30%</dimen> (aapt1: "Fraction types not allowed") becomes
#       <item name="x" type="dimen" format="fraction">30%</item>, the same resource
#     - "@id/x" becomes "@+id/x" in layouts etc.: aapt1 rejects a reference to an id that is
#       declared (@+id) only further down the same file
#     - <macro name="x">value</macro> (aapt2-only, material >= 1.7) is inlined: every @macro/x
#       becomes its value and the definitions are dropped
#     - renames the API-31 attr android:lStar that androidx.core >= 1.7 lists in a styleable to
#       a plain attr "android_lStar": the R.styleable field keeps the name the AAR code reads
#       (ColorStateListItem_android_lStar) and the compat inflater falls back to app:lStar
#  4. runs aapt once: R.java for the app and every AAR package that has resources
#     (--extra-packages, same ids everywhere) and the resource APK (.ap_) Robolectric loads.
#  0. links the app sources that are switched into the default build (tools/in-build.txt: one path
#     or glob under src/main/java a line) into <build dir>/in-build; -Pwhole-tree compiles them all.
set -euo pipefail
BASE=$(cd "${1:?basedir}" && pwd)
T=$(mkdir -p "${2:?build dir}" && cd "$2" && pwd)
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
A=$T/android
command -v "$AAPT" >/dev/null || { echo "android-prepare: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-prepare: $FW not found (apt-get install android-framework-res)" >&2; exit 1; }

# --- 0: the switched-in sources ------------------------------------------------------------
rm -rf "$T/in-build"; mkdir -p "$T/in-build"
( cd "$BASE/src/main/java" && sed '/^#/d' "$BASE/tools/in-build.txt" | awk 'NF' | while read -r g; do
    for f in $g; do [ -e "$f" ] && find "$f" -type f \( -name '*.kt' -o -name '*.java' \); done
  done ) | sort -u | while read -r f; do
  mkdir -p "$T/in-build/$(dirname "$f")"; ln -s "$BASE/src/main/java/$f" "$T/in-build/$f"
done

split() { tr ':' '\n' < "$1" | awk 'NF'; }   # awk: every line ends in a newline, so 'read' sees the last one
split "$A/aar-main.txt" > "$A/main.lst"
split "$A/aar-test.txt" | grep -vxF -f "$A/main.lst" > "$A/test-only.lst" || true

# --- 1+2: unpack AARs and their classes, only when the AAR lists changed -------------------
stamp=$(cat "$A/main.lst" "$A/test-only.lst" "$0" | md5sum | cut -d' ' -f1)
if [ "$(cat "$A/unpacked.stamp" 2>/dev/null)" != "$stamp" ] || [ ! -d "$T/classes/androidx" ]; then
  # generate-sources runs before any compile or resource copy, so wiping the class dirs here only
  # drops classes of AARs that left the POM; the app's classes are rebuilt in this same build
  rm -rf "$A/aar" "$T/classes" "$T/test-classes"; mkdir -p "$A/aar" "$T/classes" "$T/test-classes"
  unpack() { # $1 = list of AAR files, $2 = where their classes go
    while read -r aar; do
      d=$A/aar/$(basename "$aar" .aar)
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        # exit code 11 = "an excluded name was not in this jar": fine
        unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || [ $? -eq 11 ]
      done
      # 3: sanitise resources for API-29 aapt (aapt v1)
      if [ -d "$d/res" ]; then
        find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
             -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
        find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[A-Za-z0-9_]+)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[A-Za-z0-9_]+)" format="[^"]*"#<attr name="\1"#g' \
          -e 's#<dimen name="([^"]+)">([-+0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
          -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g'
        find "$d/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
        # aapt2-only <macro> (material >= 1.7): inline every @macro/x, drop the definitions
        if grep -rqs '<macro ' "$d/res"; then
          find "$d/res" -name '*.xml' -print0 | xargs -0 perl -e '
            my (%m, %t); for my $f (@ARGV) { local $/; open my $h, "<", $f or die; $t{$f} = <$h>;
              $m{$1} = $2 while $t{$f} =~ /<macro name="([^"]+)">(.*?)<\/macro>/gs }
            for my $f (@ARGV) { my $x = $t{$f};
              $x =~ s/[ \t]*<macro name="[^"]+">.*?<\/macro>\n?//gs;
              for (1..5) { last unless $x =~ s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@MISSING_macro\/$1"/ge }
              if ($x ne $t{$f}) { open my $w, ">", $f or die; print $w $x } }'
        fi
      fi
    done < "$1"
  }
  unpack "$A/main.lst" "$T/classes"
  unpack "$A/test-only.lst" "$T/test-classes"
  echo "$stamp" > "$A/unpacked.stamp"
fi

# --- 4: aapt (skipped when the manifest, res/, assets/ and AAR list are unchanged) ----------
inputs=("$MANIFEST" "$BASE/src/main/res"); [ -d "$BASE/src/main/assets" ] && inputs+=("$BASE/src/main/assets")
in_hash=$( { cat "$A/unpacked.stamp"; find "${inputs[@]}" -type f | sort | xargs -r md5sum; } | md5sum | cut -d' ' -f1)
if [ "$(cat "$A/aapt.stamp" 2>/dev/null)" = "$in_hash" ] && [ -f "$A/resources.ap_" ] && [ -d "$T/generated-sources/r" ]; then
  echo "android-prepare: resources unchanged"; exit 0
fi
rm -f "$A/aapt.stamp"
# -S order = priority: app first, then AARs in POM order (declare dependents before what they use).
args=(-S "$BASE/src/main/res"); pkgs=()
while read -r aar; do
  d=$A/aar/$(basename "$aar" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done < "$A/main.lst"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
if ! "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
      -M "$MANIFEST" "${args[@]}" "${assets[@]}" -I "$FW" \
      -J "$T/generated-sources/r" --extra-packages "$extra" \
      -F "$A/resources.ap_" > "$A/aapt.log" 2>&1; then
  grep -v 'warning:' "$A/aapt.log" >&2 || cat "$A/aapt.log" >&2
  echo "android-prepare: aapt failed (full log: $A/aapt.log)" >&2; exit 1
fi
# aapt's R.java files are ~80% Javadoc (2.4 MB each); without it javac and kotlinc read 5x less
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 -r -n 8 -P 4 perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g'
echo "$in_hash" > "$A/aapt.stamp"
echo "android-prepare: $(wc -l < "$A/main.lst") main AARs, $(wc -l < "$A/test-only.lst") test AARs, R for ${#pkgs[@]} packages, $(du -k "$A/resources.ap_" | cut -f1) KiB resources.ap_"
