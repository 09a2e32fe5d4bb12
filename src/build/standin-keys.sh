#!/usr/bin/env bash
# Makes the stand-in web server's key (self-signed, for the code's host names) and a trust store holding its
# certificate, once per build folder: <dir>/keystore.p12 and <dir>/truststore.p12 (password "standin").
set -euo pipefail
keytool=$1; dir=$2
[ -s "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"; rm -f "$dir/keystore.p12" "$dir/standin.cer"
"$keytool" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext SAN=dns:portal.vendor.example,dns:backend.example,dns:update.example,dns:updates.example,dns:diag.example,dns:localhost \
  -keystore "$dir/keystore.p12" -storetype PKCS12 -storepass standin -keypass standin
"$keytool" -exportcert -alias standin -keystore "$dir/keystore.p12" -storepass standin -file "$dir/standin.cer"
"$keytool" -importcert -noprompt -alias standin -file "$dir/standin.cer" -keystore "$dir/truststore.p12" \
  -storetype PKCS12 -storepass standin
