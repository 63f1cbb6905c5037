/*
 * Calls the reserve, release and unrelease web services through HostStart.run on freshly loaded
 * example data. Each test checks both the JSON answer and the rows left in
 * BusinessDataServiceHelper.DATA. The release test follows one quantity end to end: reserve 6,
 * release 5 against the source bill's record, repeat the release without adding a row, then
 * unrelease to mark the row deleted and return releaseqty to 0.
 */
package kd.mpscmm.mscommon.mservice.common.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.HostStart;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class ReserveApiServicesTest {
    @BeforeEach
    void loadExampleData() throws Exception {
        HostStart.load(Path.of("stubs/host-data.json"));
    }

    private static DynamicObject only(String entity) {
        // Asserts there is exactly one row of the entity before returning it, so each use also
        // checks that no extra rows were written.
        assertEquals(1, BusinessDataServiceHelper.DATA.get(entity).size());
        return BusinessDataServiceHelper.DATA.get(entity).get(0);
    }

    @Test
    void autoReserveReservesFreeStockOfTheEntryMaterial() {
        // Sales order 201 is expected to reserve 6 in one record on balance 301, logged as a
        // single op log row of 6.
        assertTrue(HostStart.run("reserve", "salorder", "201").startsWith(
                "{\"data\":\"[{\\\"billId\\\":201,\\\"billNo\\\":\\\"SO-001\\\",\\\"reserveQty\\\":6,\\\"success\\\":true}]\""));
        assertEquals(301, only("msmod_reserve_record").getLong("balid"));
        assertEquals("6", only("msmod_reserve_oplog").getString("baseqty"));
    }

    @Test
    void releaseMatchesTheSourceBillRecordAndUnReleaseGivesItBack() {
        HostStart.run("reserve", "salorder", "201");
        // Outbound bill 101 releases 5 from the record reserved above.
        assertTrue(HostStart.run("release", "outbill", "101").startsWith("{\"data\":\"预留释放成功\",\"success\":true}"));
        assertEquals("5", only("msmod_release_record").getString("baseqty"));
        assertEquals("5", only("msmod_reserve_record").getString("releaseqty"));
        // The repeat still reports success; only() on the unrelease checks below confirms no
        // second release row was written.
        assertEquals("{\"data\":\"预留释放成功\",\"success\":true}", HostStart.run("release", "outbill", "101"));

        assertTrue(HostStart.run("unrelease", "outbill", "101").startsWith("{\"data\":\"预留释放反向操作成功\",\"success\":true}"));
        // Undoing the release keeps the row but marks it deleted.
        assertEquals("1", only("msmod_release_record").getString("deletestatus"));
        assertEquals("0", only("msmod_reserve_record").getString("releaseqty"));
    }

    @Test
    void servicesAnswerTheirOwnErrors() {
        // A blank formid and missing billIds are each answered with their own message, and an
        // unknown bill id gives a separate failure.
        assertEquals("{\"message\":\"单据标识参数formid不能为空\",\"success\":false}", HostStart.run("release", " ", "101"));
        assertEquals("{\"message\":\"单据标识参数billIds不能为空\",\"success\":false}", HostStart.run("unrelease", "outbill"));
        assertEquals("{\"message\":\"需要预留的单据系统中不存在\",\"success\":false}", HostStart.run("reserve", "salorder", "999"));
    }

    @Test
    void releaseWithoutAPassingEnabledRuleReleasesNothing() {
        HostStart.run("reserve", "salorder", "201");
        // A rule filter that rejects OUT-001, and later a disabled rule with a blank filter, must
        // both release nothing.
        only("msmod_release_rule").set("filter_value_tag", "billno != 'OUT-001'");
        HostStart.run("release", "outbill", "101");
        only("msmod_release_rule").set("filter_value_tag", "");
        only("msmod_release_rule").set("enable", "0");
        HostStart.run("release", "outbill", "101");
        // Neither attempt may leave a release row behind.
        assertEquals(0, BusinessDataServiceHelper.DATA.get("msmod_release_record").size());
    }
}
