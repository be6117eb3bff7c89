/*
 * Stands in for the host: it starts Equinox in a chosen configuration area, opens a one-page JFace
 * preference dialog for the Braintree settings, and after the dialog closes builds a manager and
 * prints payments and batch totals. startPlatform must run before the page and the manager,
 * because both use the configuration-scope preferences that it sets up; the test class reuses
 * startPlatform and day.
 */
package com.pelladex.braintree.braintreeprovider;

import com.pelladex.braintree.braintreeprovider.data.BraintreePaymentInfo;
import com.pelladex.braintree.braintreeprovider.preferences.BraintreePreferencePage;
import com.pelladex.ebay.exception.AEbayException;

import java.io.File;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Example host, in the Eclipse workbench's place and then the accounting program's (see README).
 * Usage: BraintreeProviderExample configurationArea [from due [batchId ...]]  (days as 2026-01-31)
 */
public class BraintreeProviderExample {

    /** The platform's bundles; the first two are started, which sets up the configuration scope. */
    private static final List<String> BUNDLES = List.of("org.eclipse.core.runtime", "org.eclipse.equinox.preferences",
            "org.eclipse.equinox.common", "org.eclipse.core.jobs", "org.eclipse.equinox.registry",
            "org.osgi.service.prefs", "org.eclipse.core.contenttype", "org.eclipse.equinox.app");

    public static void main(String[] args) throws Exception {
        startPlatform(new File(args[0]));

        // A Display must exist on this thread before the dialog opens, and it is disposed only
        // after the blocking open returns.
        Display display = new Display();
        PreferenceManager pages = new PreferenceManager();
        String page = BraintreePreferencePage.class.getName();
        // The node holds only the page's class name, so JFace creates BraintreePreferencePage by
        // reflection when the dialog first shows it.
        pages.addToRoot(new PreferenceNode(page, "Braintree", null, page));
        new PreferenceDialog(null, pages).open();
        display.dispose();

        try {
            BraintreeManager manager = BraintreeManager.managerFactory();
            System.out.println("Manager: " + manager);
            // Any query needs both a from day and a due day; batch ids after them are optional,
            // and with exactly three arguments subList(3, 3) passes an empty list.
            if (args.length > 2) {
                for (BraintreePaymentInfo p : manager.getPayments(day(args[1]), day(args[2])))
                    System.out.printf("Payment %s: amount %s, fee %s, settled %tF %<tT, %s%n", p.getId(),
                            p.getAmount(), p.getFee(), p.getSettlementDate(), p.getPaymentMethod());
                manager.getBatchAmounts(Arrays.asList(args).subList(3, args.length))
                        .forEach((batch, total) -> System.out.println("Batch " + batch + ": " + total));
            }
        } catch (AEbayException e) {
            // Only the message of a domain failure is printed, and the platform is still shut down
            // below.
            System.out.println(e.getMessage());
        }
        EclipseStarter.shutdown();
    }

    static Calendar day(String isoDate) {
        // Parses an ISO day to midnight UTC, whatever the default zone: 2026-01-31 gives
        // 2026-01-31T00:00:00Z.
        return GregorianCalendar.from(LocalDate.parse(isoDate).atStartOfDay(ZoneOffset.UTC));
    }

    /** Starts Equinox with its configuration area in the given folder, as the workbench would. */
    public static void startPlatform(File area) throws Exception {
        // Boot delegation of every package, with the application class loader as parent, lets
        // bundles see classes that are already on the class path.
        EclipseStarter.setInitialProperties(Map.of("osgi.configuration.area", area.getAbsolutePath(),
                "org.osgi.framework.bootdelegation", "*", "osgi.parentClassloader", "app"));
        BundleContext context = EclipseStarter.startup(new String[0], null);
        for (URL manifest : Collections.list(ClassLoader.getSystemResources("META-INF/MANIFEST.MF"))) {
            String name = new Manifest(manifest.openStream()).getMainAttributes().getValue("Bundle-SymbolicName");
            // A symbolic name may carry directives, so only the text before the first semicolon is
            // compared: "org.eclipse.core.runtime; singleton:=true" matches.
            if (name != null && BUNDLES.contains(name.split(";")[0]))
                context.installBundle("reference:" + manifest.getPath().replace("!/META-INF/MANIFEST.MF", ""));
        }
        // Only the first two listed bundles are started; the others are installed and get resolved
        // as those need them.
        for (Bundle bundle : context.getBundles())
            if (BUNDLES.subList(0, 2).contains(bundle.getSymbolicName()))
                bundle.start();
    }
}
