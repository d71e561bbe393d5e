#!/usr/bin/env bash
# Builds the app and runs its tests, as root, inside network namespaces of their own
# (build/netns.sh): the tests run in test-app, whose only link leads to test-cam, where the
# tests start the camera stand-in. Maven fetches outside first, then runs offline inside.
set -euo pipefail
cd "$(dirname "$0")/.."
# Fetches and compiles everything the tests need, running none of them.
mvn -B -q test -Dtest=NoSuchTest -Dsurefire.failIfNoSpecifiedTests=false
mvn -B -q dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.2.5
build/netns.sh up test 0
trap 'build/netns.sh down test' EXIT
ip netns exec test-app env CAMERA_NETNS=test-cam mvn -B -o test "$@"
