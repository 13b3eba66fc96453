#!/bin/sh
# Run by the build (pom.xml, maven-antrun) with every AAR the project depends on: unpacks them, puts their
# classes in target/classes, and makes R classes and target/res.apk with Debian's aapt in one run.
set -e
S=; P=
mkdir -p target/aar target/r target/classes
for aar in "$@"; do
  d=target/aar/$(basename "$aar" .aar)
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$d/res" ] || continue
  # Debian's aapt reads neither <id name=...> nor android:lStar
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
    -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' {} +
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/res.apk --extra-packages "${P#:}"
javac --release 17 -nowarn -d target/classes $(find target/r -name '*.java')
