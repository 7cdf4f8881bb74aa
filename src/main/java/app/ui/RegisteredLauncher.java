/*
 * Launches a request for one registry key: it looks up the key's request code, marks the key as
 * launched, and hands code, contract and input to the registry.
 */
package app.ui;

import java.util.HashMap;

public final class RegisteredLauncher
extends LauncherBase<Object> {
    public final ResultRegistry registry;
    public final String key;
    public final ResultContract contract;

    public RegisteredLauncher(ResultRegistry registry, String key, ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    @Override
    public final void launch2(Object input) {
        ResultRegistry registry = this.registry;
        HashMap requestCodes = registry.requestCodes;
        String key = this.key;
        Integer requestCode = (Integer) requestCodes.get(key);
        ResultContract contract = this.contract;
        // No request code for this key means launching is refused, and the contract and input are
        // named in the message.
        if (requestCode == null) {
            throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract "
                    + contract + " and input " + input
                    + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
        // Marked before onLaunch and removed again if onLaunch throws, so a failed launch leaves
        // no mark; the exception is rethrown unchanged.
        registry.launchedKeys.add(key);
        try {
            registry.onLaunch(requestCode, contract, input);
            return;
        }
        catch (Exception exception) {
            registry.launchedKeys.remove(key);
            throw exception;
        }
    }
}
