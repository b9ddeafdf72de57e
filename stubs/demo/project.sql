-- The AD project database of the demo: the systems that AD knows and the members of the ChangeMan packages.
CREATE TABLE MFLPARInfo (MVSConnectionName VARCHAR(64), IPAddress VARCHAR(64));
INSERT INTO MFLPARInfo VALUES ('PRODSYS', '127.0.0.11'), ('TESTSYS', '127.0.0.12');
CREATE TABLE ChangeManPackageMember (PackageName VARCHAR(16), MemberName VARCHAR(8), MemberType VARCHAR(8), LibraryName VARCHAR(44));
INSERT INTO ChangeManPackageMember VALUES ('PAY000042', 'PAYFIX', 'COB', 'CMN.PAY000042.COB');
CREATE ALIAS EZViewer_ChangeMan_Package_Library AS $$
java.sql.ResultSet library(java.sql.Connection conn, String pack, String member, String memberType) throws java.sql.SQLException {
	java.sql.PreparedStatement query = conn.prepareStatement(
		"SELECT LibraryName FROM ChangeManPackageMember WHERE PackageName = ? AND MemberName = ? AND MemberType = ?");
	query.setString(1, pack);
	query.setString(2, member);
	query.setString(3, memberType);
	return query.executeQuery();
}
$$;
