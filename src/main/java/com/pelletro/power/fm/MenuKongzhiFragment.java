/*
 * Builds a second menu screen, with eight rows, that follows the same pattern as MenuHomeFragment
 * and shows ShowECU in details_layout when it is created. Each row listener clears all eight
 * highlights through resetRows, lights its own row and replaces the detail page with a new
 * fragment. onCreateView sets the static views and fragmentManager fields. The static
 * resetSharedRows clears only the four rows that both menus have. The Sound and Display list works
 * as in the home menu: it replaces the detail page in two-pane mode and starts an activity
 * otherwise.
 */
package com.pelletro.power.fm;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletro.power.Application;
import com.pelletro.power.R;
import com.pelletro.power.ac.DisplayActivity;
import com.pelletro.power.ac.SoundActivity;
import com.pelletro.power.fm.home.ChengshuShuaxie;
import com.pelletro.power.fm.home.DataWriteFragment;
import com.pelletro.power.fm.home.HeidDTC;
import com.pelletro.power.fm.home.RoutineFragment;
import com.pelletro.power.fm.home.ShowShujuLiu;
import com.pelletro.power.fm.home.Zhixingqi;
import com.pelletro.power.fm.kongzhi.ReadGuzhang;
import com.pelletro.power.fm.kongzhi.ShowECU;

public class MenuKongzhiFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView menuList;
	private String[] menuItems;
	private ArrayAdapter<String> adapter;
	/**
	 * Filled in by onActivityCreated after the view exists. onItemClick uses it to choose between
	 * replacing the detail page and starting an activity.
	 */
	private boolean isTwoPane;
	/**
	 * Separate from MenuHomeFragment.views. It holds the layout this class inflated last, so
	 * resetSharedRows can reach it statically, and it is null before the first onCreateView.
	 */
	public static View views;
	/**
	 * Within this class, both static fields are assigned only in onCreateView. There is no
	 * onResume or onDestroyView here, so nothing in this class refreshes them when the menu
	 * returns or clears them when its view goes away.
	 */
	public static FragmentManager fragmentManager;
	/**
	 * 在这里初始化菜单子项的数据。 第一项是Sound，第二项是Display。
	 */
	public MenuKongzhiFragment() {
		menuItems = new String[] { "Sound", "Display" };
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter is built from the constructor's two-entry array, so the list offers only
		// positions 0 and 1.
		adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, menuItems);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.menu_kongzhi_fragment, container, false);
		views = view;
		RelativeLayout carselect = view
				.findViewById(R.id.carselect);
		RelativeLayout kongzhiqiselect = view
				.findViewById(R.id.kongzhiqiselect);
		menuList = view.findViewById(R.id.menu_list);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(this);
		// ShowECU is the starting page and also the page the carselect row opens, so tapping that
		// row reloads a new copy of the page shown at start.
		ShowECU show=new ShowECU();
		fragmentManager=getFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.details_layout, show)
				.commit();
		// Every listener below keeps one order: resetRows clears all eight rows, then the tapped
		// row gets men_on and white_ text, then its page replaces the detail container. The
		// listeners use the captured local view rather than the static field, so each acts on the
		// layout it was created with.
		carselect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetRows(view);
				((ImageView) view.findViewById(R.id.Allspecialfeaturesimgs))
						.setImageResource(R.drawable.men_on);
				((TextView) view.findViewById(R.id.Allspecialfeaturestext))
						.setTextColor(getResources().getColor(R.color.white_));
				ShowECU ecu=new ShowECU();
				getFragmentManager().beginTransaction()
						.replace(R.id.details_layout, ecu).commit();
			}
		});
		kongzhiqiselect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetRows(view);
				((ImageView) view.findViewById(R.id.OnekeydisplayallDTCimgs))
						.setImageResource(R.drawable.men_on);
				((TextView) view.findViewById(R.id.OnekeydisplayallDTCtext))
						.setTextColor(getResources().getColor(R.color.white_));
				ReadGuzhang readGuzhang = new ReadGuzhang();
				// The flag is set on the new instance before the commit, so it is already in place
				// when the fragment's own lifecycle methods run after the transaction executes.
				readGuzhang.setRefresh(true);
				getFragmentManager().beginTransaction()
						.replace(R.id.details_layout, readGuzhang).commit();
			}
		});
		view.findViewById(R.id.Clearthefaultcodeview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resetRows(view);
						((ImageView) view
								.findViewById(R.id.OnekeydisddddplayallDTCimgs))
								.setImageResource(R.drawable.men_on);
						((TextView) view
								.findViewById(R.id.OnekeydisddddplayallDTCtext))
								.setTextColor(getResources().getColor(
										R.color.white_));
						// This menu passes true to HeidDTC, where MenuHomeFragment passes false.
						HeidDTC heidDTC = new HeidDTC(true);
						getFragmentManager().beginTransaction()
								.replace(R.id.details_layout, heidDTC).commit();
					}
				});
		view.findViewById(R.id.Datastreamdisplayview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resetRows(view);
						((ImageView) view.findViewById(R.id.Diagnosticlogimgs))
								.setImageResource(R.drawable.men_on);
						((TextView) view.findViewById(R.id.Diagnosticlogtext))
								.setTextColor(getResources().getColor(
										R.color.white_));
						ShowShujuLiu showShujuLiu = new ShowShujuLiu();
	 				    getFragmentManager().beginTransaction()
						.replace(R.id.details_layout, showShujuLiu).commit();
					}
				});
         // This row and the three after it exist only in this layout. Each row id pairs with an
         // imgs id and a text id that share its prefix; for example, dataWriteIn lights
         // dataWriteInimgs and dataWriteIntext.
         view.findViewById(R.id.dataWriteIn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resetRows(view);
						((ImageView) view.findViewById(R.id.dataWriteInimgs))
								.setImageResource(R.drawable.men_on);
						((TextView) view.findViewById(R.id.dataWriteIntext))
								.setTextColor(getResources().getColor(
										R.color.white_));
						DataWriteFragment dataWriteFragment = new DataWriteFragment();
	 				    getFragmentManager().beginTransaction()
						.replace(R.id.details_layout, dataWriteFragment).commit();
					}
				});
         view.findViewById(R.id.Actuatortest).setOnClickListener(
 				new View.OnClickListener() {

 					@Override
 					public void onClick(View v) {
 						resetRows(view);
 						((ImageView) view.findViewById(R.id.Actuatortestimgs))
 								.setImageResource(R.drawable.men_on);
 						((TextView) view.findViewById(R.id.Actuatortesttext))
 								.setTextColor(getResources().getColor(
 										R.color.white_));
						Zhixingqi zhixingqi = new Zhixingqi();
						getFragmentManager().beginTransaction()
						.replace(R.id.details_layout, zhixingqi).commit();
 					}
 				});
         view.findViewById(R.id.Specialfunctions).setOnClickListener(
 				new View.OnClickListener() {

 					@Override
 					public void onClick(View v) {
 						resetRows(view);
 						((ImageView) view.findViewById(R.id.Specialfunctionsimgs))
 								.setImageResource(R.drawable.men_on);
 						((TextView) view.findViewById(R.id.Specialfunctionstext))
 								.setTextColor(getResources().getColor(
 										R.color.white_));
 						RoutineFragment tehsuRoutineFragment=new RoutineFragment();
 						getFragmentManager().beginTransaction()
 						.replace(R.id.details_layout, tehsuRoutineFragment).commit();
 					}
 				});
         // A new row needs its imgs and text pair added to resetRows as well. Otherwise its
         // highlight stays on when another row is tapped, and two rows look selected.
         view.findViewById(R.id.Programbrushing).setOnClickListener(
  				new View.OnClickListener() {

  					@Override
  					public void onClick(View v) {
  						resetRows(view);
  						((ImageView) view.findViewById(R.id.Programbrushingimgs))
  								.setImageResource(R.drawable.men_on);
  						((TextView) view.findViewById(R.id.Programbrushingtext))
  								.setTextColor(getResources().getColor(
  										R.color.white_));
  						ChengshuShuaxie chengshuShuaxie =new ChengshuShuaxie();
  	 				    getFragmentManager().beginTransaction()
  						.replace(R.id.details_layout, chengshuShuaxie).commit();
  					}
  				});
		return view;
	}

	/**
	 * Clears all eight rows of this layout, twice as many as MenuHomeFragment.resetRows handles.
	 * Colors come from this fragment's resources, so the fragment must be attached. The parameter
	 * hides the static views field; the listeners pass their captured layout.
	 */
	public void resetRows(View views) {
		((ImageView) views.findViewById(R.id.Allspecialfeaturesimgs))
				.setImageResource(R.drawable.men_off);
		((ImageView) views.findViewById(R.id.OnekeydisplayallDTCimgs))
				.setImageResource(R.drawable.men_off);
		((ImageView) views.findViewById(R.id.OnekeydisddddplayallDTCimgs))
				.setImageResource(R.drawable.men_off);
		((ImageView) views.findViewById(R.id.Diagnosticlogimgs))
				.setImageResource(R.drawable.men_off);
		((ImageView) views.findViewById(R.id.dataWriteInimgs))
		.setImageResource(R.drawable.men_off);
		((ImageView) views.findViewById(R.id.Actuatortestimgs))
		.setImageResource(R.drawable.men_off);
		((ImageView) views.findViewById(R.id.Specialfunctionsimgs))
		.setImageResource(R.drawable.men_off);
		((ImageView) views.findViewById(R.id.Programbrushingimgs))
		.setImageResource(R.drawable.men_off);
		((TextView) views.findViewById(R.id.OnekeydisddddplayallDTCtext))
				.setTextColor(getResources().getColor(R.color.textcolorwhite));
		((TextView) views.findViewById(R.id.OnekeydisplayallDTCtext))
				.setTextColor(getResources().getColor(R.color.textcolorwhite));
		((TextView) views.findViewById(R.id.Allspecialfeaturestext))
				.setTextColor(getResources().getColor(R.color.textcolorwhite));
		((TextView) views.findViewById(R.id.Diagnosticlogtext))
				.setTextColor(getResources().getColor(R.color.textcolorwhite));
		((TextView) views.findViewById(R.id.dataWriteIntext))
				.setTextColor(getResources().getColor(R.color.textcolorwhite));
		((TextView) views.findViewById(R.id.Actuatortesttext))
				.setTextColor(getResources().getColor(R.color.textcolorwhite));
		((TextView) views.findViewById(R.id.Specialfunctionstext))
				.setTextColor(getResources().getColor(R.color.textcolorwhite));
		((TextView) views.findViewById(R.id.Programbrushingtext))
				.setTextColor(getResources().getColor(R.color.textcolorwhite));
	}
	

	/**
	 * Resets only the four rows that MenuHomeFragment.resetSharedRows also handles. The dataWriteIn,
	 * Actuatortest, Specialfunctions and Programbrushing rows keep their state. Application.app
	 * supplies the colors because a static method has no fragment resources. The text color is
	 * textcolorwhite whatever the theme flag holds.
	 */
	public static void resetSharedRows() {
		((ImageView) views.findViewById(R.id.Allspecialfeaturesimgs))
				.setImageResource(R.drawable.men_off);
		((ImageView) views.findViewById(R.id.OnekeydisplayallDTCimgs))
				.setImageResource(R.drawable.men_off);
		((ImageView) views.findViewById(R.id.OnekeydisddddplayallDTCimgs))
				.setImageResource(R.drawable.men_off);
		((ImageView) views.findViewById(R.id.Diagnosticlogimgs))
				.setImageResource(R.drawable.men_off);
		((TextView) views.findViewById(R.id.OnekeydisddddplayallDTCtext))
				.setTextColor(Application.app.getResources().getColor(R.color.textcolorwhite));
		((TextView) views.findViewById(R.id.OnekeydisplayallDTCtext))
				.setTextColor(Application.app.getResources().getColor(R.color.textcolorwhite));
		((TextView) views.findViewById(R.id.Allspecialfeaturestext))
				.setTextColor(Application.app.getResources().getColor(R.color.textcolorwhite));
		((TextView) views.findViewById(R.id.Diagnosticlogtext))
				.setTextColor(Application.app.getResources().getColor(R.color.textcolorwhite));
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Two-pane mode is detected by whether the hosting activity's layout has a details_layout
		// container.
		if (getActivity().findViewById(R.id.details_layout) != null) {
			// 当前处于双页模式
			isTwoPane = true;
		} else {
			isTwoPane = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isTwoPane) {
			Fragment newFragment = null;
			// Only positions 0 and 1 exist, because the adapter holds just the two menuItems
			// entries.
			if (position == 0) {
				newFragment = new SoundFragment();
			} else if (position == 1) {
				newFragment = new DisplayFragment();
			}
			// The replaced page is not added to the back stack, so Back does not return to it.
			getFragmentManager().beginTransaction()
					.replace(R.id.details_layout, newFragment).commit();
		} else {
			// In single-pane mode each row opens its page as a separate activity instead.
			Intent intent = null;
			if (position == 0) {
				intent = new Intent(getActivity(), SoundActivity.class);
			} else if (position == 1) {
				intent = new Intent(getActivity(), DisplayActivity.class);
			}
			startActivity(intent);
		}
	}
}
