/*
 * Drives list and form plug-ins through HostStart.run commands against example data reloaded
 * before each test, and checks their text output. The tests cover the aggregate page merging split
 * rows, opening the op log for a single selected balance, and the check tool's panels, linked
 * record and failure messages.
 */
package kd.mpscmm.msbd.reserve.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.host.HostStart;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class ListPluginsTest {
    @BeforeEach
    void loadExampleData() throws Exception {
        // Example data is reloaded before each test, so edits made by one test, such as those to
        // DATA below, do not reach the next.
        HostStart.load(Path.of("stubs/host-data.json"));
    }

    @Test
    void aggregatePageMergesSplitRowsOfOneBalance() {
        // The page is expected to show one row for balance 302, with its quantities summed to 3.
        JSONArray rows = JSON.parseArray(HostStart.run("aggregate"));
        assertEquals(1, rows.size());
        assertEquals(302, rows.getJSONObject(0).getIntValue("balid"));
        assertEquals(3, rows.getJSONObject(0).getIntValue("baseqty"));
    }

    @Test
    void showReserveOpensTheOpLogOfTheOneSelectedBalance() {
        assertEquals("\nforms: [ListShowParameter{filter=balid = 302, billFormId=msmod_reserve_oplog, showType=MainNewTabPage}]",
                HostStart.run("showreserve", "302"));
        // Selecting two balances gives a tip instead of opening the op log.
        assertEquals("tip: 必须选择一条记录", HostStart.run("showreserve", "301", "302"));
    }

    @Test
    void checkToolShowsEveryPanelAndOpensTheLinkedRecord() {
        // Reserving sales order 201 first gives outbound bill OUT-001 a reserve record, key 1, to
        // match.
        HostStart.run("reserve", "salorder", "201");
        // The last two arguments lead the run to open a reserve record, and the output ends with
        // record 1 shown in view status.
        String shown = HostStart.run("check", "outbill", "audit", "ReleaseReserved", "OUT-001", "recordid", "0");
        assertTrue(shown.startsWith("operations: [save=保存(save), audit=审核(audit)]\nvisible: [mapflex, serviceflex, ruleflex, recordflex, releaseflex, resultinfoflex"));
        assertTrue(shown.contains("[{\"recordid\":1}]") && shown.contains("检查完成"));
        assertTrue(shown.endsWith("msmod_reserve_record, showType=MainNewTabPage, pkId=1, status=VIEW}]"));
    }

    @Test
    void checkToolStopsAtTheFirstFailingStep() {
        // Each call reports its first failing step, so the data is changed between calls to move
        // the failure further along: blank number, unknown number, then no reservation yet.
        assertTrue(check("").endsWith("编码不能为空。"));
        assertTrue(check("OUT-999").endsWith("不存在。"));
        assertTrue(check("OUT-001").contains("没有匹配到可用的出库"));
        // After reserving and releasing, the same bill reports that it has already been released.
        HostStart.run("reserve", "salorder", "201");
        HostStart.run("release", "outbill", "101");
        assertTrue(check("OUT-001").contains("已成功释放"));
        // These lines edit DATA directly; the reload in loadExampleData undoes the edits before
        // the next test.
        BusinessDataServiceHelper.DATA.get("outbill").get(0).set("isvirtualbill", true);
        assertTrue(check("OUT-001").endsWith("虚单不允许释放。"));
        BusinessDataServiceHelper.DATA.get("msmod_reservemapping").get(0).set("enable", "0");
        // With the mapping disabled, the output mentions the reserve mapping configuration even
        // though the bill is still marked virtual.
        assertTrue(check("OUT-001").contains("预留映射配置"));
    }

    /**
     * Runs the check for outbill's save operation and ReleaseReserved with the given bill number.
     */
    private static String check(String billNo) {
        return HostStart.run("check", "outbill", "save", "ReleaseReserved", billNo);
    }
}
