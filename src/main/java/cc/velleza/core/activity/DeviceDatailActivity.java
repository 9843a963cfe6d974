package cc.velleza.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleza.core.api.ApiExecutor;
import cc.velleza.core.config.Api;
import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.DOG;
import com.fenlatix.smartcampus.entity.Device;
import cc.velleza.core.entity.Device_OptWithDeviceType;
import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.util.CoreNetHelper;
import cc.velleza.core.util.ResourceUtil;
import cc.velleza.core.view.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Builds the function menu for one device from the cached catalog and the type-to-item mappings,
 * then loads the device detail.
 */
public class DeviceDatailActivity extends VellezaBaseActivity {
	private LayoutInflater inflater = null;
	String serialNumber;
	int deviceTypeId;
	public static Device currentDevice;
	ApiExecutor requester;
	CoreNetHelper dataManager = null;
	TextView titleName;
	private Button topRightButton;
	private LinearLayout bottomLayout;
	LinearLayout functionMenu;

	private List<DOG.DOI> menuGroups = null;
	private List<Device_OptWithDeviceType.De_OItem> operationItems = null;

	private View.OnClickListener itemClickListener;
	private SwitchView.OnSwitchChangeListener switchChangeListener;

	private Locale locale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_device_detail_menu"));
		Intent intent = this.getIntent();
		serialNumber = intent.getStringExtra("SerialNumber");
		// If the extra is missing, -1 is used, and only a mapping whose type is -1 would match it.
		deviceTypeId = intent.getIntExtra("DeviceTypeID", -1);
		locale = this.getResources().getConfiguration().locale;
		requester = ApiExecutor.create(this);
		dataManager = CoreNetHelper.getInstance();
		initViews();
		// Listeners must exist before addMenuGroups, which hands them to every row and switch.
		initListeners();
		// The menu is built here only when both cached lists are present. Otherwise loading is
		// left to the callback.
		if (VellezaCoreConfig.DATA_ALL_DEVICE != null
				&& VellezaCoreConfig.DATA_DEVICE_GROUP != null) {
			List<DOG> menus = buildMenuGroups(deviceTypeId,
					VellezaCoreConfig.DATA_ALL_DEVICE,
					VellezaCoreConfig.DATA_DEVICE_GROUP);
			// The menu must be built before loadDetail, which looks up the address view by the id
			// set while building.
			addMenuGroups(menus);
			loadDetail();
		} else {
			VellezaCoreConfig.initDeviceInterfaceData(this,
					new DeviceInterfaceLoadCallback(this));
		}
	}

	/**
	 * Requests the device detail. For the two listed project types, it also fills the address row
	 * from the cached location.
	 */
	final void loadDetail() {
		requester.execute(Api.getDOI(Api.GetDeviceDetial),
				new DeviceDetailCallback(this));
		if (VellezaCoreConfig.PROJECT_TYPE == VellezaCoreConfig.PROJECT_TYPE_CLOUDHEALTH
				|| VellezaCoreConfig.PROJECT_TYPE == VellezaCoreConfig.PROJECT_TYPE_SHOUKUXING) {
			MobileDevicAndLocation location = getDeviceLocation();
			if (location != null) {
				TextView addressView = (TextView) functionMenu
						.findViewById(("AddressInfo").hashCode());
				if (addressView != null) {
					addressView.setText(location.getAddress());
				}
			}
		}
	}

	protected void initViews() {
		inflater = LayoutInflater.from(this);
		titleName = (TextView) findViewById(ResourceUtil.getViewId(this, "title_name"));
		topRightButton = (Button) findViewById(ResourceUtil.getViewId(this,
				"device_detail_top_right"));
		bottomLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(this,
				"device_detail_bottom"));
		functionMenu = (LinearLayout) findViewById(ResourceUtil.getViewId(this,
				"device_detail_function_menu"));
		// The XSK project hides the top-right button, though its listener is still set.
		if (VellezaCoreConfig.PROJECT_TYPE == VellezaCoreConfig.PROJECT_TYPE_XSK) {
			topRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void btn_return(View v) {
		finish();
	}

	// Keeps only the groups and items whose ids are supported by the given device type.
	List<DOG> buildMenuGroups(int deviceTypeID,
			List<DOG> catalogs,
			List<Device_OptWithDeviceType.De_OItem> mappings) {
		List<DOG> result = new ArrayList<DOG>();
		// Insertion order keeps groups in the order their first matching item appeared, and items
		// follow the mapping's id order.
		LinkedHashMap<DOG, List<DOG.DOI>> menu = new LinkedHashMap<DOG, List<DOG.DOI>>();

		HashMap<DOG, List<DOG.DOI>> temp = new HashMap<DOG, List<DOG.DOI>>();
		// Only the first mapping for this device type is used. The break after the id loop ends
		// the search.
		for (Device_OptWithDeviceType.De_OItem mapping : mappings) {
			if (deviceTypeID != mapping.getI()) {
				continue;
			}
			List<Integer> itemIDs = mapping.getD();
			idLoop:
			for (Integer id : itemIDs) {
				for (DOG catalog : catalogs) {

					List<DOG.DOI> catalogItems = catalog.getI();
					// Lists are shared per catalog, so matches from different ids gather under the
					// same group.
					List<DOG.DOI> items = temp.get(catalog);
					if (items == null) {
						items = new ArrayList<DOG.DOI>();
						temp.put(catalog, items);
					}
					DOG.DOI ditem = null;
					for (DOG.DOI item : catalogItems) {
						if (id.intValue() == item.getI()) {
							ditem = item;
							break;
						}
					}
					if (ditem != null) {
						items.add(ditem);
						menu.put(catalog, items);
						// each id belongs to the first group that contains it
						continue idLoop;
					}
				}
			}
			break;
		}
		// Only groups with at least one match are in the menu. Each becomes a new DOG copy holding
		// just the matched items.
		Set<DOG> keys = menu.keySet();
		for (DOG key : keys) {
			List<DOG.DOI> items = menu.get(key);
			DOG item = new DOG();
			item.setD(key.getD());
			item.setE(key.getE());
			item.setG(key.getG());
			item.setH(key.getH());
			item.setI(items);
			result.add(item);
		}
		return result;
	}

	private int getDetailResId(String key) {
		// Spaces are removed and the key is lowercased, so "Family number" becomes
		// "velleza_core_detail_familynumber".
		String icon = "velleza_core_detail_" + key.replace(" ", "").toLowerCase();
		return ResourceUtil.getDrawableId(this, icon);
	}

	void addMenuGroups(List<DOG> menus) {
		for (DOG group : menus) {
			LinearLayout view = (LinearLayout) inflater.inflate(
					ResourceUtil.getLayoutId(this, "menu_function_group"), null);
			functionMenu.addView(view);
			TextView groupTitle = (TextView) view.findViewById(ResourceUtil
					.getViewId(this, "function_item_group"));
			groupTitle.setText(group.getName(locale));
			List<DOG.DOI> items = group.getI();
			for (int i = 0; i < items.size(); i++) {
				DOG.DOI doi = items.get(i);
				LinearLayout itemView = null;
				// AddressInfo always uses the third layout. Otherwise the last item in a group
				// uses the first layout and the rest use the second.
				if ("AddressInfo".equals(doi.getO())) {
					itemView = (LinearLayout) inflater.inflate(
							ResourceUtil.getLayoutId(this, "menu_function_item3"), null);
				} else if (i == items.size() - 1) {
					itemView = (LinearLayout) inflater.inflate(
							ResourceUtil.getLayoutId(this, "menu_function_item1"), null);
				} else {
					itemView = (LinearLayout) inflater.inflate(
							ResourceUtil.getLayoutId(this, "menu_function_item2"), null);
				}

				ImageView icon = (ImageView) itemView.findViewById(ResourceUtil
						.getViewId(this, "functions_item_icon"));
				TextView text = (TextView) itemView.findViewById(ResourceUtil.getViewId(
						this, "functions_item_text"));
				LinearLayout right = (LinearLayout) itemView
						.findViewById(ResourceUtil.getViewId(this,
								"functions_item_right"));
				String iconKey = doi.getE();
				// These two labels are mapped to fixed keys so the icon name does not depend on
				// the item's E value.
				if ("监听号码".equals(doi.getL())) {
					iconKey = "ListenNo";
				} else if ("亲情号码".equals(doi.getL())) {
					iconKey = "Family number";
				}
				int resId = getDetailResId(iconKey);
				// The address row gets no name or icon here. Its id lets loadDetail find it and
				// fill in the address.
				if ("AddressInfo".equals(doi.getO())) {
					text.setId("AddressInfo".hashCode());
				} else {
					text.setText(doi.getName(locale));
					// A resource id of 0 keeps the layout's default icon.
					if (resId != 0) {
						icon.setImageResource(resId);
					}
				}

				// These four operations show a switch instead of the right-side content. The
				// others become clickable rows. Either way the DOI is kept in the tag for the
				// listener.
				if ("SHX007SetGPSOpen".equals(doi.getO())
						|| "FireWall".equals(doi.getO())
						|| "SHX009SetPedometerTime".equals(doi.getO())
						|| "SHX009OpenHeartUI".equals(doi.getO())) {
					right.removeAllViews();
					SwitchView switchView = new SwitchView(context);
					switchView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					right.addView(switchView);
					switchView.setTag(doi);
					// The id comes from the operation name, so the same switch can be found again
					// by computing the same hash.
					switchView.setId(("switchView_" + doi.getO()).hashCode());
					switchView.setOnSwitchChangeListener(switchChangeListener);
				} else {
					itemView.setTag(doi);
					itemView.setOnClickListener(itemClickListener);
				}
				functionMenu.addView(itemView);
			}
		}
	}

	protected void initListeners() {
		topRightButton.setOnClickListener(new TopRightClickListener(this));
		switchChangeListener = new SwitchChangeHandler(this);
		itemClickListener = new MenuItemClickListener(this);
	}
}
