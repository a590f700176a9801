#!/bin/sh
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin copied all AARs to target/aar.
# Puts AAR classes and all R classes into target/classes and builds target/resources.ap_ for Robolectric.
set -e
A=target/aar C=target/classes
mkdir -p $C target/r-gen target/test-classes/com/android/tools
for f in $A/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $C; done
  [ ! -d $d/res ] || S="$S -S $d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  # androidx.viewpager.R and coil.base.R are sources of the app itself.
  case $pkg in androidx.viewpager|coil.base) ;; *) [ ! -s $d/R.txt ] || P="$P:$pkg" ;; esac
done
# Debian's aapt (v1, API 29) rejects aapt2-only / API>29 constructs in library res: drop -v30+ dirs,
# inline <macro>s, <id> -> <item type="id">, no format on android: attrs, % dimens as fractions,
# forward @id refs -> @+id, and remove android:lStar from core's ColorStateListItem styleable.
sed -n 's|^ *<macro name="\([^"]*\)">\([^<]*\)</macro>|s#@macro/\1\\([<"]\\)#\2\\1#g|p' $A/*/res/values/values.xml > target/macros.sed
rm -rf $A/*/res/*-v3[0-9]*
find $A/*/res -name '*.xml' -exec sed -i -f target/macros.sed -e '/<macro /d' -e '/<attr name="android:lStar"\/>/d' \
  -e 's/<id name=/<item type="id" name=/' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' \
  -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|' \
  -e 's/"@id\//"@+id\//g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S --extra-packages ${P#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r-gen -F target/resources.ap_
# androidx.core reads R.styleable.ColorStateListItem_android_lStar when SDK_INT >= 31: alias it to app:lStar.
sed -i 's/^\( *public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\n\1android_lStar = \2;/' target/r-gen/androidx/core/R.java
javac -nowarn -d $C $(find target/r-gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.fennovo.app\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
