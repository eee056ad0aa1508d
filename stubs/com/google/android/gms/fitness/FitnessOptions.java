// Stand-in for com.google.android.gms.fitness.FitnessOptions (Google Fit): the data types the app asks to read,
// as the sign-in scopes that GoogleSignIn.hasPermissions/requestPermissions check.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FitnessOptions implements GoogleSignInOptionsExtension {
    private final Set<String> scopes;

    private FitnessOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return FITNESS;
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    @Override
    public List<Scope> getImpliedScopes() {
        List<Scope> impliedScopes = new ArrayList<>();
        for (String scope : scopes) {
            impliedScopes.add(new Scope(scope));
        }
        return impliedScopes;
    }

    public static final class Builder {
        private final Set<String> scopes = new LinkedHashSet<>();

        /**
         * Only read scopes are added here; the real builder also takes an access type that can ask
         * for write access.
         */
        public Builder addDataType(DataType dataType) {
            // Distance is location data; the other types the app reads are activity data.
            String group = dataType == DataType.TYPE_DISTANCE_DELTA ? "location" : "activity";
            scopes.add("https://www.googleapis.com/auth/fitness." + group + ".read");
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(scopes);
        }
    }
}
