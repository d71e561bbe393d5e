#!/usr/bin/env bash
# Starts the app as Android's launcher does (Robolectric is its host), as root, in network
# namespaces of its own: start-app for the app and start-cam for the camera stand-in.
#   build/start.sh [SECONDS]             the app alone: no camera answers its search
#   build/start.sh [SECONDS] CAMERA_DIR  with the camera stand-in serving CAMERA_DIR
# Prints the texts of each screen and saves PNGs in target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
seconds=${1:-5}
mvn -B -q test -Dtest=NoSuchTest -Dsurefire.failIfNoSpecifiedTests=false
mvn -B -q dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.2.5
build/netns.sh up start 250
trap 'build/netns.sh down start' EXIT
if [ -n "${2:-}" ]; then
  all=$(find ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2 -name '*.jar' | head -1)
  ip netns exec start-cam java -cp "target/classes:$all" camera.CameraStandIn "$2" &
fi
rm -rf target/screens
ip netns exec start-app mvn -B -o -q test -Dtest=LaunchApp -Dlaunch.seconds="$seconds" -DtrimStackTrace=false
