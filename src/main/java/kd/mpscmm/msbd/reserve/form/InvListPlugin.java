/*
 * Handles the list toolbar item showreserve: when exactly one row is selected, it opens the
 * msmod_reserve_oplog list in a new main tab, filtered to that row's primary key.
 */
package kd.mpscmm.msbd.reserve.form;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

public class InvListPlugin extends AbstractListPlugin {
	public void itemClick(ItemClickEvent evt) {
		String itemName = evt.getItemKey();
		switch (itemName) {
		case "showreserve":// 查看预留记录
			ListSelectedRowCollection rows = ((IListView) this.getView()).getSelectedRows();
			Object[] ids = rows.getPrimaryKeyValues();
			// Zero or several selected rows show a tip and stop, because the filter below can hold
			// only one key.
			if(ids.length != 1) {
				getView().showTipNotification(ResManager.loadKDString("必须选择一条记录", "AggregateListPlugin_0", "mpscmm-mscommon-reserve"));
				break;
			}
			ListShowParameter fsp = new ListShowParameter();
			fsp.setBillFormId("msmod_reserve_oplog");
			// 在新标签页中打开
			fsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			ListFilterParameter param = fsp.getListFilterParameter();
			// The selected row's primary key becomes the balid filter, so the opened list shows
			// only rows whose balid matches it.
			QFilter qFilter = new QFilter("balid", "=", ids[0]);
			param.setFilter(qFilter);
			this.getView().showForm(fsp);
			break;
		default:
			break;
		}
	}
}
