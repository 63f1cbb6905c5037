/*
 * Plans releases of reserved quantity for a set of bills of one form. match walks each entry of
 * each bill, works out how much of the entry is still unreleased, and takes that amount from
 * reserve records in release-type order. A per-record running remainder keeps one record from
 * being over-released across entries. It only builds msmod_release_record rows; saving them and
 * raising releaseqty happen elsewhere, for example in ReserveRecordHandler.reserveReleaseQty.
 * matchReleaseRecordForCheck runs the same plan and also fills a form's two grids and sets panel
 * visibility.
 */
package kd.mpscmm.msbd.reserve.business.record;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.reserve.business.ReserveRecordHandler;

/**
 * 预留释放模型：按释放类型优先级，把释放单据的分录匹配到尚有余量的预留记录。
 * srcbill：分录源单的预留记录；material：同物料的预留记录。
 */
public class RecordReleaseModle {
    private final String formId;
    private final List<Object> billIds;
    /**
     * May be null. Only matchReleaseRecordForCheck reads it, to choose between the rule's release
     * types and a plain srcbill match.
     */
    private final DynamicObject releaseRule;

    private RecordReleaseModle(String formId, List<Object> billIds, DynamicObject releaseRule) {
        this.formId = formId;
        this.billIds = billIds;
        this.releaseRule = releaseRule;
    }

    public static RecordReleaseModle getInstance(String formId, List<Object> billIds, DynamicObject releaseRule) {
        return new RecordReleaseModle(formId, billIds, releaseRule);
    }

    /** 返回待保存的释放记录，释放类型按 priority 从小到大 */
    public List<DynamicObject> matchReleaseRecord(DataSet releaseRuleDataSet) {
        List<Row> rows = new ArrayList<>();
        releaseRuleDataSet.forEach(rows::add);
        // Rows are sorted ascending by priority, so lower numbers are tried first and ties keep
        // their dataset order. A row with a null priority makes the comparator throw.
        rows.sort(Comparator.comparing(row -> row.getInteger("priority")));
        // Type names are passed on in priority order; any name other than srcbill or material is
        // skipped inside match.
        return match(rows.stream().map(row -> row.getString("releasetype")).toList());
    }

    /** 返回单据未删除的释放记录 */
    public List<DynamicObject> matchUnReleaseRecord() {
        // Rows with deletestatus 1 are undone releases, so only live releases are returned. Each
        // row carries id, recordid and baseqty, the fields that unDoReserveReleaseQty reads.
        QFilter filter = new QFilter("billobj", QCP.equals, formId).and("billid", QCP.in, billIds)
                .and("deletestatus", QCP.not_equals, "1");
        return List.of(BusinessDataServiceHelper.load("msmod_release_record", "id,recordid,baseqty", filter.toArray()));
    }

    /** 同样匹配但不保存：entryentity 列将释放的记录，matchentry 列同物料的其他记录 */
    public List<DynamicObject> matchReleaseRecordForCheck(IFormView view) {
        // Without a rule, only the source-bill match runs. With a rule, its entry rows supply
        // release type and priority through the same path a real release takes.
        List<DynamicObject> releases = releaseRule == null ? match(List.of("srcbill")) : matchReleaseRecord(QueryServiceHelper.queryDataSet(
                getClass().getName(), "msmod_release_rule", "entryentity.releasetype as releasetype,entryentity.priority as priority",
                new QFilter("id", QCP.equals, releaseRule.getPkValue()).toArray(), null));
        // A LinkedHashSet keeps first-seen order and drops duplicates, so a record split across
        // several entries gets a single grid row.
        Set<Object> recordIds = new LinkedHashSet<>();
        releases.forEach(release -> recordIds.add(release.get("recordid")));
        recordIds.forEach(id -> view.getModel().getEntryEntity("entryentity").addNew().set("recordid", id));
        List<Object> materials = new ArrayList<>();
        // Collects the materials of all entries of all bills, keeping duplicates, to feed the in
        // filter below.
        BusinessDataServiceHelper.loadFromCache(billIds.toArray(), formId).values()
                .forEach(bill -> bill.getDynamicObjectCollection("entryentity").forEach(entry -> materials.add(entry.get("material"))));
        for (DynamicObject record : BusinessDataServiceHelper.load("msmod_reserve_record", "id", new QFilter("material", QCP.in, materials).toArray())) {
            // Records of the same material that this plan would not release are listed in
            // matchentry as other candidates.
            if (!recordIds.contains(record.getPkValue())) {
                view.getModel().getEntryEntity("matchentry").addNew().set("recordid1", record.getPkValue());
            }
        }
        // The release panel shows only when the plan releases something; the candidate panel shows
        // only when matchentry has a row.
        view.setVisible(!recordIds.isEmpty(), "releaseflex");
        view.setVisible(!view.getModel().getEntryEntity("matchentry").isEmpty(), "userecordflex");
        return releases;
    }

    private List<DynamicObject> match(List<String> releaseTypes) {
        // Holds the remaining free quantity per reserve record id, computed as baseqty minus
        // releaseqty. Each value is seeded on first sight and lowered as it is assigned, so two
        // entries sharing a record cannot both take its full remainder within one plan.
        Map<Object, BigDecimal> left = new HashMap<>();
        List<DynamicObject> releases = new ArrayList<>();
        for (DynamicObject bill : BusinessDataServiceHelper.loadFromCache(billIds.toArray(), formId).values()) {
            for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
                // The need is the entry quantity minus what live release rows already cover for
                // this entry. For example, baseqty 5 with 5 already released gives 0, so releasing
                // the same bill again plans nothing.
                BigDecimal need = entry.getBigDecimal("baseqty").subtract(ReserveRecordHandler.sumQty("msmod_release_record", new QFilter(
                        "billobj", QCP.equals, formId).and("billentryid", QCP.equals, entry.getPkValue()).and("deletestatus", QCP.not_equals, "1")));
                // Each type narrows or keeps the record query. srcbill adds the entry's source
                // bill id, while material keeps only the material filter.
                for (String releaseType : releaseTypes) {
                    QFilter filter = new QFilter("material", QCP.equals, entry.get("material"));
                    if ("srcbill".equals(releaseType)) {
                        filter.and("billid", QCP.equals, entry.get("srcbillid"));
                    } else if (!"material".equals(releaseType)) {
                        continue;
                    }
                    // Records are taken in the order the loader returns them; nothing here sorts
                    // them.
                    for (DynamicObject record : BusinessDataServiceHelper.load("msmod_reserve_record", "id,baseqty,releaseqty", filter.toArray())) {
                        BigDecimal qty = left.computeIfAbsent(record.getPkValue(),
                                id -> record.getBigDecimal("baseqty").subtract(record.getBigDecimal("releaseqty"))).min(need);
                        // Zero means the record is used up or the need is met, so no row is made.
                        // Once the need reaches 0, later records are still loaded but skipped.
                        if (qty.signum() > 0) {
                            left.merge(record.getPkValue(), qty.negate(), BigDecimal::add);
                            need = need.subtract(qty);
                            // deletestatus 0 marks the row as live, the value the deletestatus
                            // filters treat as not undone.
                            releases.add(ReserveRecordHandler.newRow("msmod_release_record", "billobj", formId,
                                    "billid", bill.getPkValue(), "billentryid", entry.getPkValue(), "recordid", record.getPkValue(),
                                    "baseqty", qty, "deletestatus", "0"));
                        }
                    }
                }
            }
        }
        return releases;
    }
}
