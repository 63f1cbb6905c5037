/*
 * Runs a step-by-step check of the outbound reserve release for one bill that the user picks by
 * bill object, operation and bill number. It loads that bill, then checks the release column
 * mapping, the release service, the release rule and the reserve records that would be released.
 * Each step writes its findings into model fields and shows its own flex panel. The first failing
 * step shows its message and stops, so later panels stay hidden. click runs the steps through
 * checkService, checkReleaseRule and mergeReserveRecord, which return null or true to stop it.
 * Hyperlinks in the result grids open the linked mapping, rule or record, and changing the bill
 * object rebuilds the operation combo.
 */
package kd.mpscmm.msbd.reserve.form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.OperationTypeCache;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.reserve.business.ReleaseHelper;
import kd.mpscmm.msbd.reserve.business.ReserveServiceCfgFilterHelper;
import kd.mpscmm.msbd.reserve.business.datasource.ColsMap;
import kd.mpscmm.msbd.reserve.business.helper.ColsMapHelper;
import kd.mpscmm.msbd.reserve.business.record.RecordReleaseModle;

public class ReleaseCheckToolPlugin extends AbstractFormPlugin implements HyperLinkClickListener {
	private static Log logger = LogFactory.getLog(ReleaseCheckToolPlugin.class);

	/**
	 * Model field keys for the chosen bill entity and its operation; propertyChanged matches
	 * BILLOBJECT to rebuild the BILLOPERATION combo.
	 */
	private final static String BILLOPERATION = "billoperation";
	private final static String BILLOBJECT = "billobject";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// bt_check starts the check in click; the four entry grids get this plugin as hyperlink
		// listener so hyperLinkClick can open the record a row points to.
		addClickListeners("bt_check");

		EntryGrid matchEntry1Grid = getView().getControl("matchentry1");
		matchEntry1Grid.addHyperClickListener(this);

		EntryGrid ruleEntryGrid = getView().getControl("ruleentry");
		ruleEntryGrid.addHyperClickListener(this);

		EntryGrid entityEntryGrid = getView().getControl("entryentity");
		entityEntryGrid.addHyperClickListener(this);

		EntryGrid matchEntryGrid = getView().getControl("matchentry");
		matchEntryGrid.addHyperClickListener(this);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		// Every result panel starts hidden; each step in click shows only the panels it has
		// results for.
		getView().setVisible(false, "mapflex", "serviceflex", "ruleflex", "recordflex", "releaseflex", "resultinfoflex",
				"userecordflex");
	}

	@Override
	public void click(EventObject evt) {
		// Hides the panels from a previous run first, so results from an earlier bill are not left
		// on screen next to the new ones.
		getView().setVisible(false, "mapflex", "serviceflex", "ruleflex", "recordflex", "releaseflex", "resultinfoflex",
				"userecordflex");

		String billName = null;
		try {
			DynamicObject billObj = (DynamicObject) this.getModel().getValue(BILLOBJECT);
			// A bill object and an operation must be chosen before anything is loaded; each
			// missing value shows an error and ends the check.
			if (billObj == null) {
				getView().showErrorNotification(ResManager.loadKDString("单据对象不能为空。",
						"ReleaseCheckToolPlugin_1", "mpscmm-mscommon-reserve"));
				return;
			}
			String opName = (String) this.getModel().getValue(BILLOPERATION);
			if (opName == null) {
				getView().showErrorNotification(ResManager.loadKDString("单据操作不能为空。",
						"ReleaseCheckToolPlugin_8", "mpscmm-mscommon-reserve"));
				return;
			}
			String billNum = (String) this.getModel().getValue("billno");
			if ("".equals(billNum)) {
				getView().showErrorNotification(
						ResManager.loadKDString("单据编码不能为空。", "ReleaseCheckToolPlugin_2", "mpscmm-mscommon-reserve"));
				return;
			}
			// The bill object's number is the entity key used both to find the release mapping and
			// to load the bill.
			billName = billObj.getString("number");
			// 检查出库预留释放映射
			// 不在乎返回的map是台账还是出库，只在乎字段
			ColsMap releaseBillColMap = ColsMapHelper.findReleaseBillColMap(billName);
			Map<String, String> balColMap = releaseBillColMap.getBalColMap();
			// Without a billno mapping the bill cannot be found by its number, so the check ends
			// with that message in finalresult.
			if (balColMap.get("billno") == null) {
				getModel().setValue("finalresult", String.format(ResManager.loadKDString("预留释放映射配置必须包含以下字段：%1$s",
						"ReserveService_7", "mpscmm-mscommon-reserve"), "billno"));
				getView().setVisible(true, "resultinfoflex");
				return;
			}

			// 根据单据和单据编码获取释放单据
			QFilter releaseBillFilter = new QFilter(balColMap.get("billno"), "=", billNum);
			// The bill number is matched against whatever column the mapping gives for billno.
			DynamicObject releaseBill = BusinessDataServiceHelper.loadSingle(billName,
					new QFilter[] { releaseBillFilter });
			if (releaseBill == null) {
				getView().showErrorNotification(ResManager.loadKDString("该单据不存在。",
						"ReleaseCheckToolPlugin_3", "mpscmm-mscommon-reserve"));
				return;
			}
			// Virtual bills are refused before any release record is looked up.
			if (releaseBill.getBoolean("isvirtualbill")) {
				getView().showErrorNotification(ResManager.loadKDString("虚单不允许释放。",
						"ReleaseCheckToolPlugin_16", "mpscmm-mscommon-reserve"));
				return;
			}

			// 判断释放单据是否存在记录
			QFilter releaseFilter = new QFilter("billid", QCP.in, new Long[] { releaseBill.getLong("id") });
			releaseFilter = releaseFilter.and("deletestatus", QCP.not_equals, "1");
			if (QueryServiceHelper.exists("msmod_release_record", releaseFilter.toArray())) {
				this.getModel().setValue("finalresult",
						ResManager.loadKDString("该单据已成功释放预留记录并出库。", "ReleaseCheckToolPlugin_4",
								"mpscmm-mscommon-reserve"));
				getView().setVisible(true, "resultinfoflex");
				return;
			}

			// 检查字段映射配置
			List<String> mustSetFieldList = Collections.singletonList("entryentity.baseqty");
			StringBuilder sb = new StringBuilder();
			for (String field : mustSetFieldList) {
				if (balColMap.get(field) == null) {
					sb.append(field).append(',');
				}
			}
			// 删除最后一个逗号
			if (sb.length() > 0) {
				// 字段具体到分录及其具体路径
				sb.deleteCharAt(sb.length() - 1);
				this.getModel().setValue("finalresult",
						String.format(ResManager.loadKDString("预留释放映射配置必须包含以下字段：%1$s", "ReserveService_7",
								"mpscmm-mscommon-reserve"), sb));
				getView().setVisible(true, "resultinfoflex");
				return;
			}
			// The mapping passed: show its panel with the matchentry1 grid, whose mapnumber
			// hyperlink reads mapid, and hide matchentry2, which holds the no-mapping message from
			// the catch block.
			getView().setVisible(true, "mapflex", "matchentry1");
			getView().setVisible(false, "matchentry2");
			this.getModel().setValue("maptype",
					ResManager.loadKDString("预留释放模型", "ReleaseCheckToolPlugin_9", "mpscmm-mscommon-reserve"));
			this.getModel().setValue("mapnumber", releaseBillColMap.getMapNumber());
			this.getModel().setValue("mapname", releaseBillColMap.getMapName());
			this.getModel().setValue("mapid", releaseBillColMap.getMapId());

			// 检查出库服务
			DynamicObject[] validateReleaseBillArray = checkService(opName, billName, releaseBill);
			if (validateReleaseBillArray == null) {
				return;
			}

			// 验证出库释放规则
			QFilter fs = new QFilter("release_bill", QCP.equals, billName);
			fs.and("enable", QCP.equals, "1");
			DynamicObject releaseRule = BusinessDataServiceHelper.loadSingle("msmod_release_rule", fs.toArray());

			// A null list means the rule's filter rejected the bill and the message is already
			// shown.
			List<Object> realIdList = checkReleaseRule(validateReleaseBillArray, releaseRule, billName);
			if (realIdList == null) {
				return;
			}

			// 存在需要释放的记录或单据是否正确映射
			if (mergeReserveRecord(billName, realIdList, releaseRule, getView())) {
				return;
			}
				
			// Reached only when every step passed, so finalresult explains how the release will be
			// carried out.
			this.getModel().setValue("finalresult",
					ResManager.loadKDString(
							"出库预留释放检查完成。当预留释放单据执行出库预留释放服务时，将按照预留释放规则的预留字段和释放单据字段的匹配关系，释放相应的预留记录。",
							"ReleaseCheckToolPlugin_12", "mpscmm-mscommon-reserve"));
			getView().setVisible(true, "resultinfoflex");
		} catch (Exception e) {
			// 单据对象 {0} 没有匹配到可用的预留映射配置，请前往 预留映射配置 菜单进行检查。
			this.getModel().setValue("nomap", String.format(
					ResManager.loadKDString("单据对象 %1$s 没有匹配到可用的预留映射配置，请前往 预留映射配置 菜单进行检查。",
							"ReleaseCheckToolPlugin_15", "mpscmm-mscommon-reserve"),
					billName));
			// Any exception in the steps above is reported as the no-mapping message in nomap;
			// billName is still null in that text if the failure came before the bill object's
			// number was read.
			getView().setVisible(true, "matchentry2", "mapflex");
			getView().setVisible(false, "matchentry1");
		}
	}

	/**
	 * Shows the record panel and asks RecordReleaseModle, built from the bill entity, the ids and
	 * the rule, for the matching reserve records, passing the view along; returns true when the
	 * list is empty, which tells click to stop.
	 */
	private boolean mergeReserveRecord(String billName, List<Object> realIdList, DynamicObject releaseRule,
			IFormView formView) {
		getView().setVisible(true, "recordflex");
		// 获取最低输出范围的预留记录
		RecordReleaseModle releaseModel = RecordReleaseModle.getInstance(billName, realIdList, releaseRule);
		List<DynamicObject> matchReleaseRecord = releaseModel.matchReleaseRecordForCheck(formView);
		if (matchReleaseRecord.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the bill ids to release against, or null when the rule's filter rejects the bill.
	 * Only the first validated bill is used, which is the single bill that click loaded. With no
	 * rule, the bill's own id is returned and the message says release follows the bill entry
	 * relation. With a rule, ReleaseHelper filters the bill, and an empty result shows the filter
	 * message in finalresult.
	 */
	private List<Object> checkReleaseRule(DynamicObject[] validateReleaseBillArray, DynamicObject releaseRule,
			String billName) {
		List<Object> realIdList = new ArrayList<>(8);
		if (releaseRule == null) {
			getView().setVisible(true, "ruleflex");
			getView().setVisible(true, "ruleentry1");
			getModel().setValue("ruleresult",
					String.format(ResManager.loadKDString(
							"单据对象 %1$s 没有可用的预留释放规则，将按照 单据分录关系 释放对应的预留记录。",
							"ReleaseCheckToolPlugin_10", "mpscmm-mscommon-reserve"),
							billName));
			getView().setVisible(false, "ruleentry", "rinfo1");
			realIdList.add(validateReleaseBillArray[0].getLong("id"));
		} else {
			realIdList = ReleaseHelper.getValidateReleaseIdList(Collections.singletonList(validateReleaseBillArray[0]),
					releaseRule);
			if (realIdList.size() == 0) {
				getView().setVisible(false, "resultinfoflex");
				this.getModel().setValue("finalresult",
						ResManager.loadKDString("单据不符合预留释放规则的过滤条件，请检查释放规则过滤条件对应的单据值。",
								"ReleaseCheckToolPlugin_11", "mpscmm-mscommon-reserve"));
				getView().setVisible(true, "resultinfoflex");
				return null;
			}
			getView().setVisible(true, "ruleflex");
			getModel().setValue("rulenumber", releaseRule.getString("number"));
			getModel().setValue("rulename", releaseRule.getString("name"));
			getModel().setValue("ruleid", releaseRule.getLong("id"));
			getView().setVisible(false, "rinfo1", "ruleentry1");
			getView().setVisible(true, "ruleentry");
		}
		return realIdList;
	}

	/**
	 * Reads the chosen service name from the model and keeps only the bills that the service
	 * config accepts for this bill entity and operation. An empty result writes the no-service
	 * message to sinfo and returns null. For ReleaseReserved, a bill also accepted by
	 * ReserveReplace gets the conflict message and null as well. Otherwise sinfo reports the match
	 * and the accepted bills are returned. The service panel is shown in every case.
	 */
	private DynamicObject[] checkService(String opName, String billName, DynamicObject releaseBill) {
		String serviceName = (String) this.getModel().getValue("servicename");
		// 根据单据和操作检验是否匹配到出库预留释放服务
		DynamicObject[] validateReleaseBillArray = ReserveServiceCfgFilterHelper.canReserveBillIdDynamic(serviceName,
				billName, new DynamicObject[] { releaseBill }, opName);

		if (validateReleaseBillArray.length == 0) {
			this.getModel().setValue("sinfo",
					String.format(ResManager.loadKDString(
							"单据对象 %1$s 没有匹配到可用的出库预留释放服务，请前往 预留服务配置 菜单进行检查。",
							"ReleaseCheckToolPlugin_5", "mpscmm-mscommon-reserve"),
							billName));
			getView().setVisible(true, "serviceflex");
			return null;
		}
		// 当前仅对预留转移+预留转移单据做预留释放的检查
		if ("ReleaseReserved".equals(serviceName)) {// 释放
			// 当出现预留转移单据做预留释放时，检验该单据是否匹配到预留转移服务
			DynamicObject[] validateTransBillArray = ReserveServiceCfgFilterHelper.canReserveBillIdDynamic(
					"ReserveReplace", billName, validateReleaseBillArray, opName);

			if (validateTransBillArray.length > 0) {// 转移
				this.getModel().setValue("sinfo",
						String.format(ResManager.loadKDString(
								"单据对象 %1$s 同时配置了预留转移服务和出库预留释放服务，不执行出库预留释放服务，请前往 预留服务配置 菜单进行检查。",
								"ReleaseCheckToolPlugin_6", "mpscmm-mscommon-reserve"),
								billName));
				getView().setVisible(true, "serviceflex");
				return null;
			}
		}
		this.getModel().setValue("sinfo",
				String.format(ResManager.loadKDString("单据对象 %1$s 已匹配到可用的出库预留释放服务。",
						"ReleaseCheckToolPlugin_7", "mpscmm-mscommon-reserve"),
						billName));
		getView().setVisible(true, "serviceflex");
		return validateReleaseBillArray;
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent paramEvent) {
		String fieldName = paramEvent.getFieldName();
		int row = paramEvent.getRowIndex();
		switch (fieldName) {
		case "mapnumber":
			showForm(row, "matchentry1", "mapid", "msmod_reservemapping");
			break;
		case "rulenumber":
			showForm(row, "ruleentry", "ruleid", "msmod_release_rule");
			break;
		case "recordid":// 本方案预留记录
			showForm(row, "entryentity", "recordid", "msmod_reserve_record");
			break;
		case "recordid1":// 他方案预留记录
			showForm(row, "matchentry", "recordid1", "msmod_reserve_record");
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the id from the given grid row as a long and opens that primary key in view mode in a
	 * new main tab, so the id field must hold a numeric id.
	 */
	private void showForm(int row, String entryName, String idName, String formName) {
		DynamicObject releaseMap = getModel().getEntryRowEntity(entryName, row);
		long mapId = releaseMap.getLong(idName);
		BillShowParameter showParameter = new BillShowParameter();
		showParameter.setFormId(formName);
		showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		showParameter.setPkId(mapId);
		showParameter.setStatus(OperationStatus.VIEW);
		getView().showForm(showParameter);
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		// Only a change of the bill object is handled. The operation value and its items are
		// cleared first, then refilled from the new entity, so an operation from the old entity
		// cannot stay selected.
		String key = e.getProperty().getName();
		switch (key) {
		case BILLOBJECT:
			clearBillOp();
			updateBillOp();
			break;
		default:
			break;
		}
	}

	private void clearBillOp() {
		IDataModel model = getModel();
		model.setValue(BILLOPERATION, null);
		final ComboEdit comboEdit = this.getControl(BILLOPERATION);
		comboEdit.setComboItems(null);
	}

	/**
	 * Builds the operation combo from the entity's operations, keeping only those whose type is an
	 * entity operation. Each item's value is the operation key. Its caption is the localized name
	 * with the key in brackets, e.g. name "Save" with key save gives "Save(save)", or just the key
	 * when there is no name. A null bill object leaves the combo as clearBillOp left it.
	 */
	private void updateBillOp() {
		DynamicObject objectType = (DynamicObject) getModel().getValue(BILLOBJECT);
		if (objectType != null) {
			// The bill object's primary key is cast to String and used as the entity id for the
			// metadata lookup.
			final String objectId = (String) objectType.getPkValue();
			List<Map<String, Object>> ops = EntityMetadataCache.getDataEntityOperate(objectId);
			List<ComboItem> comboItems = new ArrayList<>(16);

			for (Map<String, Object> op : ops) {
				final String opTypeId = (String) op.get("type");
				if (OperationTypeCache.isEntityOperation(opTypeId)) {
					final String opKey = (String) op.get("key");
					Map<String, String> mapLocaleString = (Map<String, String>) op.get("name");
					String opName = opKey;
					if (mapLocaleString != null) {
						opName = LocaleString.fromMap(mapLocaleString).toString() + "(" + opKey + ")";
					}
					ComboItem comboItem = new ComboItem(new LocaleString(opName), opKey);
					comboItems.add(comboItem);
				}
			}
			final ComboEdit comboEdit = this.getControl(BILLOPERATION);
			comboEdit.setComboItems(comboItems);
		}
	}
}
