/*
 * Before a list page's rows are packaged for display, hands the page data to
 * ReserveHelper.mergeQtyForHighHot with the entity key msmod_reserveaggre.
 */
package kd.mpscmm.msbd.reserve.form;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.mpscmm.msbd.reserve.business.ReserveHelper;

public class AggregateListPlugin extends AbstractListPlugin {

    @Override
    public void beforePackageData(BeforePackageDataEvent e) {
        super.beforePackageData(e);

        // 查询出将要展示的页面数据
        DynamicObjectCollection rowDataCol = e.getPageData();

        // Skips the helper when there is no page data or it is empty, so the helper only sees at
        // least one row.
        if (rowDataCol != null && rowDataCol.size() > 0) {
            ReserveHelper.mergeQtyForHighHot("msmod_reserveaggre", rowDataCol);
        }
    }

}
