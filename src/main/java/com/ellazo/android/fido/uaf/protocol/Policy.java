/*
 * Filters a list of authenticators against a policy made of disallowed match criteria and accepted
 * groups of criteria. findMatches first drops every authenticator whose AAID appears in a
 * disallowed criteria. It then tests the rest against each accepted group through findAccepted,
 * which calls matches for every pair of criteria and authenticator. A group survives only when
 * each of its criteria matches at least one authenticator, and each surviving group becomes one
 * row of the returned two-dimensional array. The accepted list starts empty, while the disallowed
 * list stays null until criteria are added.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;

import java.util.ArrayList;

public class Policy implements UAFObject {

	/**
	 * MatchCriteria whose AAIDs exclude authenticators; null means nothing is disallowed.
	 */
	private ArrayList disallowed;
	/**
	 * Groups, each an ArrayList of MatchCriteria that must all be satisfied together.
	 */
	private ArrayList accepted;

	public Policy() {
		this.accepted = new ArrayList();
	}

    /**
     * Collects every authenticator matched by any criteria of the group, in criteria order, so one
     * authenticator can appear several times.
     */
    private ArrayList findAccepted(ArrayList policyFrag, ArrayList supAuthnr) {

        ArrayList filtered = new ArrayList();

        boolean allMatched = true;
        AuthenticatorInfo ai = null;
        for (int index = 0; index < policyFrag.size(); index++) {
            MatchCriteria matchCriteria = (MatchCriteria) policyFrag.get(index);
            int before = filtered.size();

            for (int j = 0; j < supAuthnr.size(); j++) {
                ai = (AuthenticatorInfo) supAuthnr.get(j);

                // matches returns the same object or null. It may also narrow the object's key IDs
                // through setKeyID, and later criteria and groups see that change because the
                // object is shared.
                ai = matches(matchCriteria, ai);
                if (ai != null) {
                    filtered.add(ai);
                }
            }
            if (filtered.size() == before)
                allMatched = false;
        }

        // Every criteria needs at least one match. Example: with 2 criteria, one match each gives
        // 2 entries and the group is kept; a criteria with no match gives null. An empty group
        // returns an empty list.
        if (!allMatched)
            filtered = null;

        return filtered;
    }

	public void addAcceptedPolicy(ArrayList policy){
		this.accepted.add(policy);
	}

	public void addDisallowedCriteria(MatchCriteria matchCriteria){
		if (this.disallowed == null)
			this.disallowed = new ArrayList();
		this.disallowed.add(matchCriteria);
	}

	/**
	 * Returns the first criteria, across all groups, whose AAID list contains the given AAID, or
	 * null. Every criteria searched must carry AAIDs, since a null array cannot be iterated.
	 */
	public MatchCriteria findAAID(String _aaid) {
		MatchCriteria matchCriteria;
		String[] aaids;

		int acceptPolicySize = this.accepted.size();
		if (acceptPolicySize == 0)
			return null;

		int index, index1;
		for (index = 0; index < acceptPolicySize; index++) {
			int matchCriteriaSize = ((ArrayList) this.accepted.get(index)).size();
			for (index1 = 0; index1 < matchCriteriaSize; index1++) {
				matchCriteria = (MatchCriteria) ((ArrayList) this.accepted.get(index)).get(index1);
				aaids = matchCriteria.getAAIDs();
				for (String _temp : aaids) {
					if (_temp.equals(_aaid))
						return matchCriteria;
				}
			}
		}

		return null;
	}

    /**
     * Returns null when there are no accepted groups, when every authenticator is disallowed, or
     * when no group is fully satisfied. For example, groups [[c1], [c2, c3]] where c1 matches A,
     * c2 matches B and c3 matches nothing yield the single row [A].
     */
    public AuthenticatorInfo[][] findMatches(AuthenticatorInfo[] supportedAuthnr) {

        AuthenticatorInfo[][] result;
        ArrayList filteredByPolicy = new ArrayList();

        if (isEmpty())
            return null;

        ArrayList filtered = removeDisallowed(supportedAuthnr);
        if (filtered.size() == 0) {
            return null;
        } else {

            int acceptedSize = this.accepted.size();
            for (int index = 0; index < acceptedSize; index++) {

                ArrayList aFiltered = findAccepted((ArrayList) this.accepted.get(index), filtered);
                if (aFiltered != null) {
                    filteredByPolicy.add(aFiltered);
                }
            }

            if (filteredByPolicy.size() == 0) {
                result = null;
            } else {

                result = new AuthenticatorInfo[filteredByPolicy.size()][];
                for (int index = 0; index < filteredByPolicy.size(); index++) {
                    AuthenticatorInfo[] faiArray = (AuthenticatorInfo[])((ArrayList) filteredByPolicy.get(index)).toArray(new AuthenticatorInfo[((ArrayList) filteredByPolicy.get(index)).size()]);
                    result[index] = faiArray;
                }
            }
        }

        return result;
    }

	@Override
	public void fromJSON(String json) {
		// Replaces both lists from the parsed copy; JSON without an accepted list leaves it null,
		// which validate rejects.
		Policy p = (Policy) GJson.gson.fromJson(json, getClass());

		this.accepted = p.getAccepted();
		this.disallowed = p.getDisallowed();
	}

    /**
     * Passes the AAID array of every criteria in every group to AAIDList and returns its array
     * form, or null when there are no groups.
     */
    public String[] getAAIDs() {

        AAIDList aaidList = new AAIDList();

        int acceptSize = this.accepted.size();
        if (acceptSize == 0) {
            return null;
        }

        int matchCriteriaSize;
        for (int i = 0; i < acceptSize; i++) {

            matchCriteriaSize = ((ArrayList) this.accepted.get(i)).size();
            for (int j = 0; j < matchCriteriaSize; j++) {
                aaidList.addAAIDs(((MatchCriteria) ((ArrayList) this.accepted.get(i)).get(j)).getAAIDs());
            }
        }

        return aaidList.toArray();
    }

    public ArrayList getAccepted() {
        return this.accepted;
    }

    public ArrayList getAcceptedPolicy(int index) {
        return (ArrayList) this.accepted.get(index);
    }

    public ArrayList getDisallowed() {
        return this.disallowed;
    }

    /**
	 * Checks whether the AAID of the passed AuthenticatorInfo is listed in the disallowed criteria.
	 * @param authenticatorInfo the authenticator to check
	 * @return true if its AAID is disallowed, otherwise false.
	 */
    public boolean isDisallowed(AuthenticatorInfo authenticatorInfo) {
        // Other fields of a disallowed criteria play no part, and each such criteria must carry
        // AAIDs.
        if (this.disallowed != null) {

            int disallowedSize = this.disallowed.size();
            for (int i = 0; i < disallowedSize; i++) {
                String[] disallowedAAIDs = (((MatchCriteria) this.disallowed.get(i))).getAAIDs();

                for (int j = 0; j < disallowedAAIDs.length; j++) {
                    if (authenticatorInfo.getAAID().equals(disallowedAAIDs[j])) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isEmpty() {
        // Counts only accepted groups; disallowed criteria do not make the policy non-empty.
        return this.accepted.isEmpty();
    }

    /**
     * Each criteria field that is set adds one to matchCount and ANDs its result into result, so
     * every set field must pass. A criteria with no field set gives matchCount 0 and returns null.
     * For example, a criteria holding only AAIDs [A], tested against an authenticator with AAID A,
     * counts 1, passes and returns that authenticator.
     */
    public AuthenticatorInfo matches(MatchCriteria matchCriteria, AuthenticatorInfo supportAuthnr) {
        boolean result = true;
        int matchCount = 0;

        if (matchCriteria.getAAIDs() != null) {
            matchCount++;
            result &= matchCriteria.matchesAAID(supportAuthnr.getAAID());
        }


        if (matchCriteria.getKeyIDs() != null) {
            matchCount++;
            // On a match the authenticator keeps only the matched key IDs; the later checks still
            // run, so a later failure leaves the narrowed list in place.
            String[] matchedKeyID = matchCriteria.matchesKeyIDs(supportAuthnr.getKeyID());
            if (matchedKeyID == null) {
                result = false;
            } else {
                result &= true;
                supportAuthnr.setKeyID(matchedKeyID);
            }
        }


        if (matchCriteria.getUserVerification() != null) {
            matchCount++;
            // Each authenticator getter used in these checks is unboxed, so it must be non-null
            // whenever the corresponding criterion is set.
            result &= matchCriteria.matchesUserVerification(supportAuthnr.getUserVerification().intValue());
        }


        if (matchCriteria.getKeyProtection() != null) {
            matchCount++;
            result &= matchCriteria.matchesKeyProtection(supportAuthnr.getKeyProtection().shortValue());
        }


        if (matchCriteria.getMatcherProtection() != null) {
            matchCount++;
            result &= matchCriteria.matchesMatcherProtection(supportAuthnr.getMatcherProtection().shortValue());
        }

        if (matchCriteria.getAttachmentHint() != null) {
            matchCount++;
            result &= matchCriteria.matchesAttachmentHint(supportAuthnr.getAttachmentHint().intValue());
        }

        if (matchCriteria.getTcDisplay() != null) {
            matchCount++;
            result &= matchCriteria.matchesTCDisplay(supportAuthnr.getTcDisplay());
        }

        if (matchCriteria.getAuthenticationAlgorithms() != null) {
            matchCount++;
            result &= matchCriteria.matchesAuththencationAlgorithms(supportAuthnr.getAuthenticationAlgorithm());
        }

        if (matchCriteria.getAssertionSchemes() != null) {
            matchCount++;
            result &= matchCriteria.matchesAssertionSchemes(supportAuthnr.getAssertionScheme());
        }

        if (matchCriteria.getAttestationTypes() != null) {
            matchCount++;
            result &= matchCriteria.matchesAttestationTypes(supportAuthnr.getAttestationTypes());
        }

        if ((matchCount > 0) && result)
            return supportAuthnr;

        return null;
    }

    public void removeAcceptedPolicy(AuthCriteria criteria) {
        this.accepted.remove(criteria);
    }

    /**
     * Keeps the input order and returns an empty list, not null, when every authenticator is
     * disallowed.
     */
    ArrayList removeDisallowed(AuthenticatorInfo[] inputList) {
        int index = 0;
        int inputSize = inputList.length;

        ArrayList filtered = new ArrayList();
        for (index = 0; index < inputSize; index++) {
            if (isDisallowed(inputList[index]) == false) {
                filtered.add(inputList[index]);
            }
        }

        return filtered;
    }

    /**
     * Replaces the groups; the array overload appends instead.
     */
    public void setAccepted(ArrayList accepted) {
        this.accepted = accepted;
    }

    /**
     * Add accepted criteria groups
     * @param acceptedCriteria MatchCriteria[][], one group per row.
     */
    public void setAccepted(MatchCriteria[][] acceptedCriteria) {
        int index, index1;

        // Each row becomes a new group appended after any existing ones.
        for(index = 0 ; index < acceptedCriteria.length ; index++){
            ArrayList subarray = new ArrayList();

            for(index1 = 0 ; index1 < acceptedCriteria[index].length ; index1++){
                subarray.add(acceptedCriteria[index][index1]);
            }

            this.accepted.add(subarray);
        }
    }

    /**
     * Replaces the list; the array overload appends instead.
     */
    public void setDisallowed(ArrayList disallowed) {
        this.disallowed = disallowed;
    }

    /**
     * Add disallowed criteria
     * @param disallowedCriteria MatchCriteria[] list of disallowed criteria.
     */
    public void setDisallowed(MatchCriteria[] disallowedCriteria) {
        int numberOfdisallowedCriteria = disallowedCriteria.length;
        int index;

        if (this.disallowed == null)
            this.disallowed = new ArrayList();

        for (index = 0; index < numberOfdisallowedCriteria; index++) {
            this.disallowed.add(disallowedCriteria[index]);
        }
    }

    @Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	@Override
	public void validate() throws InvalidException {
		// The null check must come first because isEmpty dereferences accepted.
		if (this.accepted == null)
			throw new InvalidException(-9, getClass().getName());
		if (isEmpty())
			throw new InvalidException(-8, getClass().getName());
	}
}
