/*
 * Eclipse preference page for the Braintree settings. Its field editors bind the merchant id,
 * public key, private key and test-environment flag to the configuration-scope store, under the
 * same node and keys that BraintreePreferences reads. Values saved here are therefore picked up
 * the next time managerFactory refreshes its preferences. performOk lets the field editors write
 * into the store, then flushes the store to disk.
 */
package com.pelladex.braintree.braintreeprovider.preferences;

import java.io.IOException;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class BraintreePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Same scope and qualifier as BraintreePreferences; a different qualifier would save settings
     * that the manager never reads.
     */
    private ScopedPreferenceStore preferences = new ScopedPreferenceStore(ConfigurationScope.INSTANCE, "com.pelladex.braintree.braintreeprovider");

    public BraintreePreferencePage() {
        super(FieldEditorPreferencePage.GRID);
        setPreferenceStore( preferences );
    }

    @Override
    protected void createFieldEditors() {
        StringFieldEditor stringEditor = new StringFieldEditor(
                BraintreePreferences.BRAINTREE_ID,
                "Merchant Id",
                getFieldEditorParent()
        );
        // Unlimited length so that long ids and keys are not cut off while typing.
        stringEditor.setTextLimit(StringFieldEditor.UNLIMITED);
        addField(stringEditor);

        stringEditor = new StringFieldEditor(
                BraintreePreferences.BRAINTREE_PUBLIC_KEY,
                "Chiave pubblica",
                getFieldEditorParent()
        );
        stringEditor.setTextLimit( StringFieldEditor.UNLIMITED );
        addField(stringEditor);

        stringEditor = new StringFieldEditor(
                BraintreePreferences.BRAINTREE_PRIVATE_KEY,
                "Chiave privata",
                getFieldEditorParent()
        );
        stringEditor.setTextLimit( StringFieldEditor.UNLIMITED );
        // The echo character masks the private key as it is typed.
        stringEditor.getTextControl( getFieldEditorParent() ).setEchoChar('*');
        addField( stringEditor );

        // When checked, the gateway is built for the sandbox, unless the braintree.environment
        // system property names another environment.
        BooleanFieldEditor boolEditor = new BooleanFieldEditor(
                BraintreePreferences.BRAINTREE_TEST_ENV,
                "Attivare ambiente BrainTree di test",
                getFieldEditorParent()
        );
        addField(boolEditor);

    }

    @Override
    public void init(IWorkbench workbench) {

    }


    @Override
    public boolean performOk() {

        // super.performOk copies the editor values into the store; the save that follows persists
        // them, and a failed save is only printed while the page still reports ok.
        boolean ok = super.performOk();
        try {
            this.preferences.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ok;
    }
}
