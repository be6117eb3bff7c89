/*
 * Runs the real preference page and manager against the local gateway stub. The platform starts
 * once in a temporary configuration area, and the stub starts once with merchant1/public1/private1
 * and a transaction file. Each test first saves credentials through the page with save. The tests
 * share that area and the managers cached per credential set, so each one saves the credentials it
 * needs and does not depend on test order.
 */
package com.pelladex.braintree.braintreeprovider;

import static com.pelladex.braintree.braintreeprovider.BraintreeProviderExample.day;
import static org.junit.jupiter.api.Assertions.*;

import com.braintreegateway.Environment;
import com.braintreegateway.exceptions.AuthenticationException;
import com.pelladex.braintree.braintreeprovider.data.BraintreePaymentInfo;
import com.pelladex.braintree.braintreeprovider.inner.BraintreeManagerImpl;
import com.pelladex.braintree.braintreeprovider.inner.BraintreeToken;
import com.pelladex.braintree.braintreeprovider.preferences.BraintreePreferencePage;
import com.pelladex.braintree.braintreeprovider.preferences.BraintreePreferences;
import com.pelladex.ebay.exception.BraintreeContextException;
import com.pelladex.ebay.utils.PaymentMethod;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.BraintreeGatewayStub;

class BraintreeProviderTest {

    /**
     * Static, so one folder serves every test; the .prefs file checked below is written under it.
     */
    @TempDir
    static Path area;

    @BeforeAll
    static void start() throws Exception {
        BraintreeProviderExample.startPlatform(area.toFile());
        // GATEWAY_PORT must be set in the environment; without it parseInt(null) throws and no
        // test runs.
        BraintreeGatewayStub.start(Integer.parseInt(System.getenv("GATEWAY_PORT")), "merchant1", "public1",
                "private1", Path.of("stubs/transactions.csv"));
    }

    /** Types the values into the preference page's fields and presses OK. */
    private static void save(Object... values) {
        BraintreePreferencePage page = new BraintreePreferencePage();
        page.createControl(new Shell(Display.getDefault()));
        // Values are used in the order the controls appear in the page's tree, depth first.
        fill(page.getControl(), new ArrayDeque<>(Arrays.asList(values)));
        assertTrue(page.performOk());
    }

    private static void fill(Control control, Deque<Object> values) {
        if (control instanceof Text)
            ((Text) control).setText((String) values.pop());
        else if (control instanceof Button && !values.isEmpty())
            ((Button) control).setSelection((Boolean) values.pop());
        else if (control instanceof Composite)
            for (Control child : ((Composite) control).getChildren())
                fill(child, values);
    }

    @Test
    void preferencePageSavesToConfigurationScope() throws Exception {
        BraintreePreferences prefs = new BraintreePreferences();
        save("merchant9", "public9", "private9", true);
        // prefs was created before the save, so refreshPreferences rereads the stored values
        // before the getters are checked.
        prefs.refreshPreferences();
        assertEquals(List.of("merchant9", "public9", "private9", true), List.of(prefs.getBraintreeId(),
                prefs.getBraintreePublicKey(), prefs.getBraintreePrivateKey(), prefs.isBraintreeTestEnv()));
        // Configuration-scope preferences go to .settings/<qualifier>.prefs under the
        // configuration area, which here is the temporary folder.
        assertTrue(Files.readString(area.resolve(".settings/com.pelladex.braintree.braintreeprovider.prefs"))
                .contains("braintree.privatekey=private9"));
    }

    @Test
    void managerFactoryRefusesEmptyMerchantIdAndKeepsOneManagerPerCredentialSet() throws Exception {
        save("", "public1", "private1", false);
        assertEquals("Settare i parametri nelle propriet\u00e0 prima di procedere",
                assertThrows(BraintreeContextException.class, BraintreeManager::managerFactory).getMessage());
        save("merchant1", "public1", "private1", false);
        BraintreeManager manager = BraintreeManager.managerFactory();
        // The same four values give an equal token record, so the factory returns the cached
        // manager; changing only the private key gives a new manager.
        assertSame(manager, BraintreeManager.managerFactory());
        save("merchant1", "public1", "private2", false);
        assertNotSame(manager, BraintreeManager.managerFactory());
    }

    @Test
    void getPaymentsListsSettledPaymentsAuthorizedInRangeAndWrapsGatewayFailures() throws Exception {
        save("merchant1", "public1", "private1", false);
        List<BraintreePaymentInfo> payments = BraintreeManager.managerFactory().getPayments(day("2026-01-01"),
                day("2026-02-01"));
        // The expected string fixes the ids, their order, the scale of each amount (100.00, but a
        // fee of 0) and the settlement instants in UTC.
        assertEquals("tx1 100.00 2.90 2026-01-06T02:00:00Z, tx2 50.00 0 2026-01-11T02:00:00Z, "
                + "tx6 12.00 0.65 2026-01-21T02:00:00Z", payments.stream().map(p -> p.getId() + " " + p.getAmount()
                        + " " + p.getFee() + " " + p.getSettlementDate().toInstant()).collect(Collectors.joining(", ")));
        assertEquals(PaymentMethod.BRAINTREE, payments.get(0).getPaymentMethod());

        save("merchant1", "public1", "wrong", false);
        BraintreeManager wrongKey = BraintreeManager.managerFactory();
        // With a wrong private key the stub answers 401, the SDK raises that as
        // AuthenticationException, and the manager wraps it as the cause.
        assertInstanceOf(AuthenticationException.class, assertThrows(BraintreeContextException.class,
                () -> wrongKey.getPayments(day("2026-01-01"), day("2026-02-01"))).getCause());
    }

    @Test
    void getBatchAmountsSumsSettledAmountsPerBatch() throws Exception {
        save("merchant1", "public1", "private1", false);
        // BigDecimal equality depends on scale, so the totals must be exactly 112.00 and 125.50
        // and batch-c exactly ZERO at scale 0; the blank id must produce no key.
        assertEquals(Map.of("batch-a", new BigDecimal("112.00"), "batch-b", new BigDecimal("125.50"), "batch-c",
                BigDecimal.ZERO),
                BraintreeManager.managerFactory().getBatchAmounts(List.of("batch-a", "batch-b", "", "batch-c")));
    }

    @Test
    void testFlagPicksSandboxOtherwiseProduction() {
        // clearProperty returns the old value so that finally can restore it; in between, the
        // gateways are built without that property.
        String environment = System.clearProperty("braintree.environment");
        try {
            BraintreeManagerImpl manager = new BraintreeManagerImpl(new BraintreeToken("m", "p", "k", false));
            assertSame(Environment.SANDBOX, manager.loadBraintreeGateway(new BraintreeToken("m", "p", "k", true))
                    .getConfiguration().getEnvironment());
            assertSame(Environment.PRODUCTION, manager.loadBraintreeGateway(new BraintreeToken("m", "p", "k", false))
                    .getConfiguration().getEnvironment());
        } finally {
            System.setProperty("braintree.environment", environment);
        }
    }
}
