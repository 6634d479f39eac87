package com.obbero.view.wheel;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class drawable {
		public static final int ic_launcher=0x7f0200c6;
		public static final int share3=0x7f020167;
		public static final int wheel_bg=0x7f02018f;
		public static final int wheel_val=0x7f020190;
	}
	public static final class layout {
		public static final int activity_main=0x7f030007;
		public static final int test_wheel_birthday=0x7f030090;
		public static final int wheelcity_cities_layout=0x7f030095;
		public static final int wheelcity_country_layout=0x7f030096;
	}
	public static final class menu {
		public static final int main=0x7f0a0002;
	}
	public static final class string {
		public static final int action_settings=0x7f070007;
		public static final int app_name=0x7f070006;
		/**  Default sample string. 
         */
		public static final int hello_world=0x7f070008;
	}
	public static final class style {
		/**  

        Base application theme, dependent on API level. This theme is replaced
        by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
    
         */
		public static final int AppBaseTheme=0x7f080000;
		/**  Application theme. 
         */
		public static final int AppTheme=0x7f080001;
	}
	public static final class dimen {
		/**  
         Default screen margins, per the Android Design guidelines.
    
         */
		public static final int activity_horizontal_margin=0x7f060005;
		public static final int activity_vertical_margin=0x7f060006;
	}
	public static final class id {
		public static final int action_settings=0x7f0501e2;
		public static final int bithday_layout=0x7f0501c7;
		public static final int cancel=0x7f0501c5;
		public static final int day=0x7f0501ca;
		public static final int hour=0x7f0501cb;
		public static final int min=0x7f0501cc;
		public static final int month=0x7f0501c9;
		public static final int submit=0x7f0501c6;
		public static final int timePicker1=0x7f0501c4;
		public static final int wheelcity_ccity=0x7f0501dc;
		public static final int wheelcity_city=0x7f0501db;
		public static final int wheelcity_country=0x7f0501da;
		public static final int wheelcity_country_name=0x7f0501dd;
		public static final int year=0x7f0501c8;
	}
}
