#!/usr/bin/env bash
# Installs what the build needs from Debian's packages: aapt, the framework resources it links
# against, unzip for the AARs, and the Roboto fonts that src/main/assets/fonts copies.
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
