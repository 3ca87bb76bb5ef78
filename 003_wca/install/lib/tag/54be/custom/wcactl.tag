-- The steps of the warehouse control database for the custom load, as wcactl.sql of bin/db2, with
-- their programs' source and target: the tools copy this file to the data folder's data/ with the
-- configured names in place of the default ones, and loadwcdb.sh (load type 1) loads that copy.
INSERT INTO IWH.BUSINESSVIEW (IWHID, NAME, STATUS) VALUES
 (1, 'R WCSc Store', 'Development'), (2, 'R WCSc Orders', 'Development'),
 (3, 'X WCSc Orders', 'Development');
INSERT INTO IWH.DATARESOURCE (IWHID, LARGETABLENAME) VALUES (11, 'STORE'), (12, 'ORDERS');
INSERT INTO IWH.PROGPARM (IWHID, NAME, PARMDATALONG) VALUES
 (31, 'Replication Apply Qualifier', 'WCAQSTORE'), (32, 'Source Database', 'WCSMALL'),
 (33, 'Source Database User', 'MALLUSER'), (34, 'Source Table', 'NAME(WCSADMIN.STORE)'),
 (35, 'Target Database', 'WCAMART'), (36, 'Target Database User', 'MARTUSER'),
 (41, 'Replication Apply Qualifier', 'WCAQORDERS'), (42, 'Source Database', 'WCSMALL'),
 (43, 'Source Database User', 'MALLUSER'), (44, 'Source Table', 'NAME(WCSADMIN.ORDERS)'),
 (45, 'Target Database', 'WCAMART'), (46, 'Target Database User', 'MARTUSER');
INSERT INTO IWH.RELATIONSHIP (RELATION_NAME, SOURCE_IWHID, TARGET_IWHID) VALUES
 ('BV_TO_Output_DR', 1, 11), ('BV_TO_Output_DR', 2, 12),
 ('BV_TO_AggregFunc', 1, 21), ('BV_TO_AggregFunc', 2, 22),
 ('ProgParm_TOAggreFunc', 21, 31), ('ProgParm_TOAggreFunc', 21, 32), ('ProgParm_TOAggreFunc', 21, 33),
 ('ProgParm_TOAggreFunc', 21, 34), ('ProgParm_TOAggreFunc', 21, 35), ('ProgParm_TOAggreFunc', 21, 36),
 ('ProgParm_TOAggreFunc', 22, 41), ('ProgParm_TOAggreFunc', 22, 42), ('ProgParm_TOAggreFunc', 22, 43),
 ('ProgParm_TOAggreFunc', 22, 44), ('ProgParm_TOAggreFunc', 22, 45), ('ProgParm_TOAggreFunc', 22, 46);
