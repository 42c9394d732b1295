#!/bin/bash
# Copies src/main/java into target/main-sources, leaving out the paths given (relative to src/main/java).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/main-sources
rm -rf "$out" && mkdir -p "$out" && cp -r src/main/java/. "$out"
for p in $1; do rm -rf "$out"/$p; done
