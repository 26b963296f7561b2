#!/bin/bash
# Run by Maven (exec-maven-plugin, args: ${settings.offline} ${settings.localRepository}). Has Maven
# (dependency:copy, not transitive) fetch the androidx AARs/jars below into target/dependency;
# unzips their classes into target/classes (test-only ones into target/test-classes); aapt (Debian,
# API 29 framework-res.apk) makes R for the app and library packages (javac'd into target/classes)
# and the resources APK that Robolectric finds via com/android/tools/test_config.properties.
set -e
# androidx closure (versions as Gradle resolves them, trimmed to what compiles and runs); type aar unless :jar
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version>
<build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><configuration>
<prependGroupId>true</prependGroupId><outputDirectory>../target/dependency</outputDirectory><artifactItems>'
for c in androidx.activity:activity{,-compose}:1.9.3 androidx.arch.core:core-runtime:2.2.0 \
  androidx.compose.{animation:animation{,-core},foundation:foundation{,-layout},material:material-{icons-core,icons-extended,ripple},runtime:runtime{,-saveable},ui:ui{,-geometry,-graphics,-text,-unit,-util}}-android:1.7.6 \
  androidx.compose.material3:material3-android:1.3.1 androidx.core:core:1.13.1 androidx.core:core-ktx:1.13.0 \
  androidx.customview:customview-poolingcontainer:1.0.0 androidx.emoji2:emoji2:1.3.0 androidx.savedstate:savedstate:1.2.1 \
  androidx.lifecycle:lifecycle-runtime{,-compose}-android:2.8.3 androidx.lifecycle:lifecycle-viewmodel{,-savedstate}:2.6.1 \
  androidx.tracing:tracing:1.0.0 androidx.arch.core:core-common:2.2.0:jar androidx.collection:collection-jvm:1.4.4:jar \
  androidx.lifecycle:lifecycle-common-jvm:2.8.3:jar com.google.guava:listenablefuture:1.0:jar \
  androidx.compose.ui:ui-test{,-junit4}-android:1.7.6 androidx.test:{core:1.5.0,monitor:1.6.1,runner:1.5.0} \
  androidx.test.espresso:espresso-{core,idling-resource}:3.5.0 androidx.test.ext:junit:1.1.5 androidx.test.services:storage:1.4.2 \
  com.google.code.findbugs:jsr305:2.0.2:jar javax.inject:javax.inject:1:jar org.hamcrest:hamcrest-library:1.3:jar; do
  IFS=: read g a v t <<<$c
  echo "<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-aar}</type></artifactItem>"
done; echo '</artifactItems></configuration></plugin></plugins></build></project>'; } >target/aar.pom
mvn -q -B $([ "$1" = true ] && echo -o) -Dmaven.repo.local="$2" -f target/aar.pom dependency:copy
A=target/android C=target/classes
rm -rf $A && mkdir -p $A/r target/test-classes/com/android/tools
S=(-S src/main/res) E=
for f in target/dependency/*; do
  d=$A/${f##*/} c=$C
  case $f in *test*|*espresso*|*hamcrest*|*jsr305*|*inject*) c=target/test-classes; esac
  [[ $f = *.jar ]] && { unzip -qo $f -d $c; continue; }
  unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $c; done
  # aapt (v1) knows neither android:lStar (API 31) nor <id name="x"/>
  if [ -d $d/res ]; then S+=(-S $d/res); find $d/res -name '*.xml' -exec sed -i -e /android:lStar/d -e \
    's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +; fi
  [ ! -s $d/R.txt ] || E+=$(sed -n 's/.*package="\([^"]*\)".*/:\1/p' $d/AndroidManifest.xml)
done
# ComponentActivity: for createComposeRule()
sed 's#</application>#<activity android:name="androidx.activity.ComponentActivity"/>&#' \
  src/main/AndroidManifest.xml >$A/AndroidManifest.xml
aapt package -m --auto-add-overlay -M $A/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $A/r --extra-packages ${E#:} -F $A/res.ap_
# keep R.styleable.ColorStateListItem_android_lStar (dropped above) for androidx.core
R=$(find $A/r -name R.java)
sed -i 's/\( *\)public static final int ColorStateListItem_lStar = \(.*\);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' $R
javac -d $C $R
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' $PWD/$A/AndroidManifest.xml \
  $PWD/$A/res.ap_ $(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml) \
  >target/test-classes/com/android/tools/test_config.properties
