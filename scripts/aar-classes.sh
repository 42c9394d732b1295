#!/bin/bash
# Unzips every AAR's classes.jar (and libs/*.jar) into target/classes, Robolectric's own test AARs' into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/../target"
mkdir -p classes test-classes tmp
x() { for a in "$1"/*.aar; do [ -e "$a" ] || continue; rm -rf tmp/*; unzip -qo "$a" 'classes.jar' 'libs/*.jar' -d tmp 2>/dev/null || true
  for j in $(find tmp -name "*.jar"); do unzip -qo "$j" -d "$2"; done; done; rm -f "$2/META-INF/MANIFEST.MF"; }
x aars classes; x test-aars test-classes
chmod -R u+rw classes test-classes
