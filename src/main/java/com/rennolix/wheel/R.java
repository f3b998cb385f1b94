package com.rennolix.wheel;

public final class R {
    public static final class anim {
        public static final int push_bottom_in=0x7f04000f;
        public static final int push_bottom_out=0x7f040010;
    }
    public static final class attr {
        public static final int entries=0x7f010000;
        /** The gravity applied to the selected item.
         */
        public static final int gravity=0x7f010001;
        /** This is the amount of time (in milliseconds) in the animation
        between one item shifting selection and the next when the selection
        is forced (e.g. when the user presses the D-pad).
         */
        public static final int animationDuration=0x7f010003;
        /** The alpha of items that are not selected in the Gallery.
         */
        public static final int unselectedAlpha=0x7f010005;
        /** This is the amount of space between items.
         */
        public static final int spacing=0x7f010004;
        /** The id of a theme to use when creating the GallerySpinner.
         */
        public static final int galleryStyle=0x7f010002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0201cf;
        public static final int img_01=0x7f0201d6;
        public static final int img_02=0x7f0201d7;
        public static final int img_03=0x7f0201d8;
        public static final int wheel_bg=0x7f02032b;
        public static final int wheel_val=0x7f02032c;
        public static final int xuanzhongkuang_img=0x7f02032e;
    }
    public static final class id {
        public static final int action_settings=0x7f09063e;
        public static final int bottom=0x7f090015;
        public static final int btn_password=0x7f090199;
        public static final int center=0x7f090016;
        public static final int center_horizontal=0x7f090017;
        public static final int center_vertical=0x7f090018;
        public static final int clip_horizontal=0x7f090019;
        public static final int clip_vertical=0x7f09001a;
        public static final int fill=0x7f09001b;
        public static final int fill_horizontal=0x7f09001c;
        public static final int fill_vertical=0x7f09001d;
        public static final int left=0x7f09001e;
        public static final int right=0x7f09001f;
        public static final int top=0x7f090020;
        public static final int wheel1=0x7f090377;
        public static final int wheel2=0x7f090378;
        public static final int wheel3=0x7f090379;
    }
    public static final class layout {
        public static final int activity_main=0x7f030038;
        public static final int wheel_time=0x7f0300f3;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int action_settings=0x7f070001;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int AnimBottom=0x7f080003;
        public static final int DialogStyleBottom=0x7f080004;
    }
    public static final class styleable {
        public static final int[] AbsSpinner={
            0x7f010000
        };
        /** This is a list of all the entries for this spinner. The
        standard way to populate this is from a resource array
        defined in your XML:

        
    &lt;string-array id="pets"
        &lt;item&gt;Dog&lt;/item&gt;
        &lt;item&gt;Cat&lt;/item&gt;
        &lt;item&gt;Hamster&lt;/item&gt;
    &lt;/string-array&gt;

    
        and assign this to the entries attribute:

        
    &lt;Spinner
        android:prompt="@string/pets_prompt"
        android:entries="@array/pets" /&gt;

    
         */
        public static final int AbsSpinner_entries=0;
        public static final int[] Gallery={
            0x7f010001, 0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int Gallery_animationDuration=1;
        public static final int Gallery_gravity=0;
        public static final int Gallery_spacing=2;
        public static final int Gallery_unselectedAlpha=3;
    }
}
