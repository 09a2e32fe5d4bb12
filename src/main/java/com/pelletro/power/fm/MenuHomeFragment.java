/*
 * Builds a menu screen and swaps pages into the details_layout container as its rows are tapped.
 * onCreateView inflates the menu, publishes the layout and the fragment manager through static
 * fields, shows ShouyeFM at once and wires four row listeners. Each listener clears every
 * highlight through resetRows, lights its own row and replaces the detail page. The static
 * resetSharedRows lets code without an instance clear the same highlights through the views field,
 * which onCreateView and onResume set and onDestroyView clears. A two-item list is also wired:
 * onItemClick shows its pages in place in two-pane mode and otherwise starts an activity.
 */
package com.pelletro.power.fm;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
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
import com.pelletro.power.fm.home.HeidDTC;
import com.pelletro.power.fm.home.HomeTeshu;
import com.pelletro.power.fm.home.ShouyeFM;
import com.pelletro.power.fm.home.XianshiDTC;
import com.pelletro.power.fm.home.ZhengduanRizhi;
import com.pelletro.power.utils.AppUtil;
import com.pelletro.power.utils.PULLService;
import com.pelletro.power.utils.Person;

import java.io.IOException;
import java.util.List;

public class MenuHomeFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView menuList;
	private String[] menuItems;
	private ArrayAdapter<String> adapter;
	/**
	 * Set in onActivityCreated, which runs after onCreateView. Only onItemClick reads it, to
	 * choose between replacing the detail page and starting an activity.
	 */
	private boolean isTwoPane;
	/**
	 * Holds the layout inflated most recently, so the static resetSharedRows can reset the row highlights
	 * without an instance: the menu last created or resumed. It is null until onCreateView has run,
	 * and again after that menu's onDestroyView.
	 */
	public static View views;
	/**
	 * Shared like views: it is assigned from this fragment's own manager in onCreateView and
	 * onResume, and nulled together with views in onDestroyView.
	 */
	public static FragmentManager fragmentManager;
	/**
	 * 在这里初始化菜单子项的数据。 第一项是Sound，第二项是Display。
	 */
	public MenuHomeFragment() {
		menuItems = new String[] { "Sound", "Display" };
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter needs a Context, which the attaching activity supplies. Its rows come from
		// the two-entry menuItems array set in the constructor, so onItemClick only ever receives
		// positions 0 and 1.
		adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, menuItems);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.menu_home_fragment, container, false);
		views = view;
		getEcuLists();
		RelativeLayout carselect = view
				.findViewById(R.id.carselect);
		RelativeLayout kongzhiqiselect = view
				.findViewById(R.id.kongzhiqiselect);
		menuList = view.findViewById(R.id.menu_list);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(this);
		// The default page goes into details_layout as soon as the menu is built, and no row is
		// highlighted for it.
		ShouyeFM show=new ShouyeFM();
		fragmentManager=getFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.details_layout, show)
				.commit();
		// Every row listener keeps the same order: resetRows turns all four rows off, then the
		// tapped row's icon gets men_on and its text white_, then a new page replaces the detail
		// container. Clearing first leaves exactly one row lit. The listeners use the captured
		// local view, not the static field, so they act on the layout they were created with.
		carselect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetRows(view);
				((ImageView) view.findViewById(R.id.Allspecialfeaturesimgs))
						.setImageResource(R.drawable.men_on);
				((TextView) view.findViewById(R.id.Allspecialfeaturestext))
						.setTextColor(getResources().getColor(R.color.white_));
				HomeTeshu homeTeshu = new HomeTeshu();
				// The transaction has no addToBackStack, so Back does not bring the replaced page
				// back.
				getFragmentManager().beginTransaction()
						.replace(R.id.details_layout, homeTeshu).commit();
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
				XianshiDTC xianshi = new XianshiDTC();
				getFragmentManager().beginTransaction()
						.replace(R.id.details_layout, xianshi).commit();
			}
		});
		view.findViewById(R.id.adsdsdsfdsfsdf33).setOnClickListener(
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
						// This menu passes false to HeidDTC, where MenuKongzhiFragment passes
						// true.
						HeidDTC heidDTC = new HeidDTC(false);
						getFragmentManager().beginTransaction()
								.replace(R.id.details_layout, heidDTC).commit();
					}
				});
		view.findViewById(R.id.adsdsdsfdsfsdf44).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resetRows(view);
						((ImageView) view.findViewById(R.id.Diagnosticlogimgs))
								.setImageResource(R.drawable.men_on);
						((TextView) view.findViewById(R.id.Diagnosticlogtext))
								.setTextColor(getResources().getColor(
										R.color.white_));
						ZhengduanRizhi rizhi = new ZhengduanRizhi();
	 				    getFragmentManager().beginTransaction()
						.replace(R.id.details_layout, rizhi).commit();
					}
				});
		
		return view;
	}

	/**
	 * Puts all four rows into their unselected look: icon men_off and text textcolorwhite. The
	 * colors come from this fragment's resources, so the fragment must be attached when this runs.
	 * The parameter hides the static field; callers pass the layout that holds the rows.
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
		
		((TextView) views.findViewById(R.id.OnekeydisddddplayallDTCtext))
		.setTextColor(getResources().getColor(R.color.textcolorwhite));
((TextView) views.findViewById(R.id.OnekeydisplayallDTCtext))
		.setTextColor(getResources().getColor(R.color.textcolorwhite));
((TextView) views.findViewById(R.id.Allspecialfeaturestext))
		.setTextColor(getResources().getColor(R.color.textcolorwhite));
((TextView) views.findViewById(R.id.Diagnosticlogtext))
		.setTextColor(getResources().getColor(R.color.textcolorwhite));
	}
	/**
	 * Static counterpart of resetRows that works on the shared views field. It throws if
	 * called while no menu view exists, because views is then null.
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
		// Unlike resetRows, the text color here follows the stored themeType flag read through
		// Application.app. False, which is also the default when the flag is unset, gives #CDC9C9;
		// true gives #ffffff.
		if(!AppUtil.getBoolean(Application.app, "themeType", false)){
			((TextView) views.findViewById(R.id.OnekeydisddddplayallDTCtext))
			.setTextColor(Color.parseColor("#CDC9C9"));
	((TextView) views.findViewById(R.id.OnekeydisplayallDTCtext))
			.setTextColor(Color.parseColor("#CDC9C9"));
	((TextView) views.findViewById(R.id.Allspecialfeaturestext))
			.setTextColor(Color.parseColor("#CDC9C9"));
	((TextView) views.findViewById(R.id.Diagnosticlogtext))
			.setTextColor(Color.parseColor("#CDC9C9"));
		}else{
		((TextView) views.findViewById(R.id.OnekeydisddddplayallDTCtext))
				.setTextColor(Color.parseColor("#ffffff"));
		((TextView) views.findViewById(R.id.OnekeydisplayallDTCtext))
				.setTextColor(Color.parseColor("#ffffff"));
		((TextView) views.findViewById(R.id.Allspecialfeaturestext))
				.setTextColor(Color.parseColor("#ffffff"));
		((TextView) views.findViewById(R.id.Diagnosticlogtext))
				.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Two-pane mode is detected by whether the hosting activity's layout contains a
		// details_layout container.
		if (getActivity().findViewById(R.id.details_layout) != null) {
			// 当前处于双页模式
			isTwoPane = true;
		} else {
			isTwoPane = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back on this home (e.g. from a second home), its pages reach this menu again.
		views = getView();
		fragmentManager = getFragmentManager();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Let go of this activity's views and fragment manager, unless another menu holds them.
		if (views == getView()) {
			views = null;
			fragmentManager = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isTwoPane) {
			Fragment newFragment = null;
			// No other branch is needed, because the adapter holds only the two menuItems entries.
			if (position == 0) {
				newFragment = new SoundFragment();
			} else if (position == 1) {
				newFragment = new DisplayFragment();
			}
			getFragmentManager().beginTransaction()
					.replace(R.id.details_layout, newFragment).commit();
		} else {
			// In single-pane mode each row opens its page as a separate activity instead of a
			// fragment.
			Intent intent = null;
			if (position == 0) {
				intent = new Intent(getActivity(), SoundActivity.class);
			} else if (position == 1) {
				intent = new Intent(getActivity(), DisplayActivity.class);
			}
			startActivity(intent);
		}
	}
	private void getEcuLists() {
		PULLService service = new PULLService();
		try {
			// The Ecu-identity.xml asset is parsed by PULLService into Person entries. A failed
			// open or any exception from the parse is printed and swallowed, so onCreateView
			// carries on building the menu.
			List<Person> persons=service.getPersonsNew(getContext().getAssets().open("Ecu-identity.xml"));
			for(Person person:persons){
				String name=person.getName();
				// A name such as "A-B" gives caradd "A" and ecuid "B". With more dashes, only the
				// first two pieces are used.
				String[] parts=name.split("-");
				// A name without a dash leaves parts with one element, so this throws. The catch
				// below then ends the whole loop and the remaining entries are skipped.
				String ecuid=parts[1];
				String caradd=parts[0];
				
			}
				
		
			
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
