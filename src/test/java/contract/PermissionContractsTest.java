/*
 * Checks how the two permission result contracts turn a result Intent into grants. The result
 * helper builds that Intent with the extra keys that the androidx contracts read. The result code
 * decides whether the grants count at all: -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED,
 * while grant 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
 */
package contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionContractsTest {
    private static Intent result(String[] permissions, int[] grants) {
        return new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", grants);
    }

    @Test
    public void multiplePermissionsPairEachPermissionWithItsGrant() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        Map<String, Boolean> expected = new LinkedHashMap<>();
        expected.put("A", true);
        expected.put("B", false);
        // Grants are paired by position: 0 makes A true and -1 makes B false.
        assertEquals(expected, contract.parseResult(-1, result(new String[]{"A", "B"}, new int[]{0, -1})));
        // a cancelled request is an empty map, not every permission denied
        assertTrue(contract.parseResult(0, result(new String[]{"A"}, new int[]{0})).isEmpty());
        // With an empty permission array there is nothing to ask, so a synchronous result is
        // returned without launching, and its map is empty.
        assertTrue(contract.getSynchronousResult(null, new String[0]).getValue().isEmpty());
    }

    @Test
    public void singlePermissionIsGrantedWhenAnyResultIsGranted() {
        RequestPermission contract = new RequestPermission();
        // Grants -1 then 0 yield true because any granted entry counts, even though only one
        // permission is named.
        assertTrue(contract.parseResult(-1, result(new String[]{"A"}, new int[]{-1, 0})));
        assertFalse(contract.parseResult(-1, result(new String[]{"A"}, new int[]{-1})));
        // A cancelled result code gives false even when the grant array says granted.
        assertFalse(contract.parseResult(0, result(new String[]{"A"}, new int[]{0})));
    }
}
