/*
 * Returns, in input order, the bills that at least one enabled service configuration accepts
 * through its filter expression. Only configurations for the given service, bill entity and
 * operation are considered.
 */
package kd.mpscmm.msbd.reserve.business;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.reserve.business.strategy.engine.parser.FilterParser;

/**
 * 保留启用的预留服务配置所接受的单据
 */
public class ReserveServiceCfgFilterHelper {
    public static DynamicObject[] canReserveBillIdDynamic(String serviceName, String billEntity, DynamicObject[] bills, String operation) {
        // Configurations are loaded once per call, and only filter_value_tag is fetched. The
        // enable field is compared with the string 1.
        DynamicObject[] cfgs = BusinessDataServiceHelper.load("msmod_reserve_servicecfg", "filter_value_tag",
                new QFilter("servicename", QCP.equals, serviceName).and("bill", QCP.equals, billEntity)
                        .and("operation", QCP.equals, operation).and("enable", QCP.equals, "1").toArray());
        // With no matching configuration, anyMatch is always false and an empty array comes back.
        // A blank filter on any one configuration accepts every bill. An expression error is not
        // caught here and ends the whole call.
        return Arrays.stream(bills).filter(bill -> Arrays.stream(cfgs)
                .anyMatch(cfg -> FilterParser.execExcelFormula(cfg.getString("filter_value_tag"), bill))).toArray(DynamicObject[]::new);
    }
}
