package com.pd.pdread.studyhistoryofparty;

/**
 * The party-history section's page, opened from its title on StudyHistoryHomeActivity with the
 * section's "code", "activitySetId" and "intro": the same section page as CenturyPicturesActivity,
 * which the section's bottom bar opens with those extras.
 */
public class PartyHistoryActivity extends CenturyPicturesActivity {
}
